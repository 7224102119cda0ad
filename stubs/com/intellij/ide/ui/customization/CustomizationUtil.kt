// Stand-in for the IDE's CustomizationUtil: the client property key that turns off the toolbar's customize popup.
package com.intellij.ide.ui.customization

object CustomizationUtil {
  const val DISABLE_CUSTOMIZE_POPUP_KEY = "CustomizationUtil.DISABLE_CUSTOMIZE_POPUP"
}
