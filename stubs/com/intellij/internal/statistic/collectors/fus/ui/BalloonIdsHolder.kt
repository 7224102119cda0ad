// Stand-in for the IDE statistics' BalloonIdsHolder: a plug-in names the ids of its notifications.
package com.intellij.internal.statistic.collectors.fus.ui

interface BalloonIdsHolder {
  fun getBalloonIds(): List<String>
}
