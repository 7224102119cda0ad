/*
 * Shows one collaborating user as a small round widget: the uppercased first letter of the name on
 * the user's colors, a stroke for the follow state and a badge for the call state. update stores
 * the model and repaints. When a project and a lifetime are given, it also subscribes to the
 * user's telephony properties under a nested lifetime that the next update terminates. Clicks go
 * to the owner's callbacks, and hovering builds the tooltip when it is needed. Tooltip and name
 * texts use bundle keys that the companion unpacks from packed character data and caches per slot
 * on first use.
 */
package com.intellij.cwm.plugin.common.control

import com.intellij.cwm.plugin.common.control.Circle.CircleState
import com.intellij.cwm.plugin.common.control.icons.coolIcon.CWMCoolUserWidget
import com.intellij.cwm.plugin.common.control.icons.coolIcon.CWMCoolUserWidgetStroke
import com.intellij.cwm.plugin.common.control.icons.coolIcon.TelephonyState
import com.intellij.cwm.plugin.common.toolbar.CodeWithMeUsersGroup
import com.intellij.cwm.plugin.common.users.isMe
import com.intellij.cwm.plugin.common.telephony.TelephonyManager
import com.intellij.ide.ui.customization.CustomizationUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.ui.ClientProperty
import com.intellij.ui.ColorUtil
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.codeWithMe.model.TelephonyProperties
import com.jetbrains.rd.platform.codeWithMe.CodeWithMePlatformBundle
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.SwingUtilities

/**
 * The three callbacks come from the owner. data may start null, and until update sets it, clicks
 * and hovering do nothing.
 */
class RdNewUiUserCircle(
  val onLeftClick: (RdUserModel, MouseEvent) -> Unit,
  val onRightClick: (RdUserModel) -> Unit,
  val getTooltip: (RdUserModel) -> String,
  private var data: RdUserModel? = null
) : IRdUserCircle {
  override val view: CWMCoolUserWidget = CWMCoolUserWidget("")
  /**
   * Setting state picks the stroke and repaints at once; for example, FOLLOWED draws the Follow
   * stroke and NORMAL removes any stroke.
   */
  override var state = CircleState.NORMAL
    set(value) {
      field = value
      view.setStroke(
        when (value) {
          CircleState.NORMAL -> CWMCoolUserWidgetStroke.None
          CircleState.FOLLOWED -> CWMCoolUserWidgetStroke.Follow
          CircleState.FULL_SYNC -> CWMCoolUserWidgetStroke.FullSync
        }
      )
      view.repaint()
    }
  override val userModel: RdUserModel?
    get() = data

  /**
   * Nested lifetime owning the telephony subscriptions of the latest update; terminating it stops
   * the listeners set up for the previous model.
   */
  private var lastUpdateLifetime: LifetimeDefinition? = null

  init {
    // Marks the widget so the customization popup is not offered on it.
    ClientProperty.put(view, CustomizationUtil.DISABLE_CUSTOMIZE_POPUP_KEY, true)
    view.addMouseListener(
      object : MouseAdapter() {
        override fun mouseClicked(e: MouseEvent) {
          // Clicks before the first update are dropped, and buttons other than left or right, such
          // as middle, do nothing.
          val userModel = data ?: return
          when {
            SwingUtilities.isLeftMouseButton(e) -> onLeftClick(userModel, e)
            SwingUtilities.isRightMouseButton(e) -> onRightClick(userModel)
          }
        }

        // The tooltip is rebuilt on each hover, so it reflects the current model and the current
        // result of getTooltip.
        override fun mouseEntered(e: MouseEvent) {
          data ?: return
          showToolTip()
        }
      }
    )
  }


  override fun update(userModel: RdUserModel, project: Project?, userProperties: RdUserProperties?, lifetime: Lifetime?) {
    // Terminating before creating the new nested lifetime ensures the old listeners stop first.
    // With a null caller lifetime the field becomes null and no telephony subscription is made.
    lastUpdateLifetime?.terminate()
    lastUpdateLifetime = lifetime?.createNested()
    data = userModel
    view.background = userModel.getBackgroundColor()
    view.foreground = userModel.getForegroundColor()
    // Only the first character is shown, uppercased, so "alice" displays as "A".
    view.text = userModel.name[0].uppercaseChar().toString()
    // Clears the badge so a previous user's call state does not linger when no subscription
    // follows.
    view.setTelephonyState(null)
    view.repaint()
    if (project == null) return
    adviseOnTelephony(userProperties, project, lastUpdateLifetime ?: return)
  }

  private fun adviseOnTelephony(userProperties: RdUserProperties?, project: Project, lifetime: Lifetime) {
    // Lifetime of the listeners for the current telephony value; each new value terminates it, so
    // listeners on the replaced properties object stop.
    var valueLifetime: LifetimeDefinition? = null
    userProperties?.telephonyProperty?.advise(lifetime) { telephonyProperties ->
      valueLifetime?.terminate()
      val telephonyLifetime = lifetime.createNested().also { valueLifetime = it }
      when {
        // When the local TelephonyManager reports canJoinCall, no badge is shown and no
        // per-property listeners are added, whatever the user's values.
        TelephonyManager.getInstance(project).canJoinCall() -> view.setTelephonyState(null)
        telephonyProperties == null -> view.setTelephonyState(null)
        else -> {
          // Each of the four listeners recomputes the state from all four properties, so a change
          // in any one updates the badge to the full combination.
          telephonyProperties.isJoinedToCall.advise(telephonyLifetime) { view.setTelephonyState(telephonyProperties.getState()) }
          telephonyProperties.isMicrophoneEnabled.advise(telephonyLifetime) { view.setTelephonyState(telephonyProperties.getState()) }
          telephonyProperties.isCameraEnabled.advise(telephonyLifetime) { view.setTelephonyState(telephonyProperties.getState()) }
          telephonyProperties.isSharingEnabled.advise(telephonyLifetime) { view.setTelephonyState(telephonyProperties.getState()) }
        }
      }
    }
  }

  /**
   * Priority runs sharing, then camera, then microphone. For a joined user with camera and
   * microphone on, the result is CamOn; joined with everything off gives MicOff; not joined gives
   * null.
   */
  internal fun TelephonyProperties.getState(): TelephonyState? =
    if (this.isJoinedToCall.valueOrNull == true) {
      if (this.isSharingEnabled.valueOrNull == true) {
        TelephonyState.ScreenSharingOn
      } else if (this.isCameraEnabled.valueOrNull == true) {
        TelephonyState.CamOn
      } else if (this.isMicrophoneEnabled.valueOrNull == true) {
        TelephonyState.MicOn
      } else TelephonyState.MicOff
    } else null

  private fun showToolTip() {
    val seed = 39736403053108L
    // While any popup is active, the tooltip text keeps its previous value.
    if (!JBPopupFactory.getInstance().isPopupActive) {
      val user = data ?: return
      // An empty callback result gives just the name; otherwise the bundle message is formatted
      // with the name, the tooltip foreground color as hex, and the callback text.
      val tooltip = getTooltip(user)
      view.toolTipText =
        if (tooltip.isEmpty()) user.getName()
        else CodeWithMePlatformBundle.message(decodeString(634378800 - 17457, 634378800 - 7502, seed.toInt()),
                                              user.getName(),
                                              ColorUtil.toHex(CWMDrawingData.toolTipForeground),
                                              tooltip)
    }
  }

  private fun RdUserModel.getName(): String {
    val seed = 112742513788986L
    // The addition text is a bundle message only for the current user (isMe); for everyone else
    // null is passed.
    return CodeWithMeUsersGroup.getNameWithInfo(this, CodeWithMeUsersGroup.getAdditionText(this, if (this.isMe()) CodeWithMePlatformBundle.message(decodeString(377743740 - 20873, -377743740 - -3401, seed.toInt())) else null), false)
  }

  private companion object {
    /**
     * Holds the packed entries unpacked at class initialization; decodedStrings caches each slot's
     * decoded text, and both arrays have 8 slots.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(8)
      var count = 0
      // two packed blocks; every entry after the first of a block is preceded by its length
      var block = ""
      var blockLength = block.length
      // The first entry of each block has a fixed length: 11 in the first block and 10 in the
      // second. Each later length is read from the character just before its entry.
      var entryLength = 11
      var offset = -1
      var blockKey = 122
      var secondBlock = false
      while (blockLength > 0) {
        // Steps over the length character; starting at -1 makes the first entry begin at index 0.
        offset++
        val chars = block.substring(offset, offset + entryLength).toCharArray()
        for (j in chars.indices) {
          // Each character is XORed with blockKey xor a mask that repeats every 7 positions, so
          // index 7 uses the same mask as index 0.
          val mask = when (j % 7) {
            0 -> 97
            1 -> 47
            2 -> 48
            3 -> 2
            4 -> 68
            5 -> 95
            else -> 125
          }
          chars[j] = (chars[j].code xor (blockKey xor mask)).toChar()
        }
        // Entries are stored in order of appearance across both blocks, which fixes their slot
        // numbers.
        strings[count++] = String(chars).intern()
        offset += entryLength
        if (offset < blockLength) {
          entryLength = block[offset].code
          continue
        }
        // When the first block ends, the loop switches once to the second block with its own first
        // length and key; the end of the second block ends unpacking.
        if (secondBlock) break
        secondBlock = true
        block = ""
        blockLength = block.length
        entryLength = 10
        offset = -1
        blockKey = 101
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(8)
    }

    private fun decodeString(slotPart: Int, keyPart: Int, seed: Int): String {
      // The slot is the low 16 bits of slotPart xor seed xor a constant, and it must land within
      // the 8 array slots.
      val slot = (slotPart xor seed xor 0xffffdfce.toInt()) and 0xffff
      // Each slot is decoded at most once; later calls return the cached interned string.
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The low byte of the first packed character selects a shift from this table, and that
        // shift is subtracted from both starting keys.
        val shift = when (chars[0].code and 0xff) {
          0 -> 78
          1 -> 202
          2 -> 69
          3 -> 90
          4 -> 106
          5 -> 22
          6 -> 6
          7 -> 41
          8 -> 178
          9 -> 168
          10 -> 210
          11 -> 174
          12 -> 89
          13 -> 144
          14 -> 49
          15 -> 167
          16 -> 214
          17 -> 34
          18 -> 140
          19 -> 217
          20 -> 76
          21 -> 103
          22 -> 4
          23 -> 193
          24 -> 237
          25 -> 15
          26 -> 122
          27 -> 47
          28 -> 250
          29 -> 128
          30 -> 7
          31 -> 64
          32 -> 136
          33 -> 53
          34 -> 38
          35 -> 231
          36 -> 238
          37 -> 164
          38 -> 157
          39 -> 126
          40 -> 223
          41 -> 229
          42 -> 166
          43 -> 175
          44 -> 200
          45 -> 82
          46 -> 120
          47 -> 185
          48 -> 151
          49 -> 163
          50 -> 172
          51 -> 72
          52 -> 133
          53 -> 188
          54 -> 235
          55 -> 218
          56 -> 244
          57 -> 246
          58 -> 230
          59 -> 252
          60 -> 100
          61 -> 160
          62 -> 29
          63 -> 113
          64 -> 28
          65 -> 93
          66 -> 43
          67 -> 240
          68 -> 13
          69 -> 23
          70 -> 33
          71 -> 36
          72 -> 154
          73 -> 249
          74 -> 17
          75 -> 39
          76 -> 60
          77 -> 143
          78 -> 220
          79 -> 20
          80 -> 251
          81 -> 173
          82 -> 161
          83 -> 25
          84 -> 86
          85 -> 215
          86 -> 192
          87 -> 242
          88 -> 138
          89 -> 224
          90 -> 77
          91 -> 44
          92 -> 57
          93 -> 208
          94 -> 56
          95 -> 9
          96 -> 194
          97 -> 104
          98 -> 2
          99 -> 211
          100 -> 37
          101 -> 189
          102 -> 79
          103 -> 141
          104 -> 190
          105 -> 201
          106 -> 205
          107 -> 158
          108 -> 247
          109 -> 124
          110 -> 115
          111 -> 92
          112 -> 73
          113 -> 5
          114 -> 132
          115 -> 183
          116 -> 184
          117 -> 239
          118 -> 241
          119 -> 186
          120 -> 121
          121 -> 109
          122 -> 66
          123 -> 225
          124 -> 117
          125 -> 216
          126 -> 203
          127 -> 65
          128 -> 221
          129 -> 135
          130 -> 59
          131 -> 0
          132 -> 170
          133 -> 159
          134 -> 145
          135 -> 24
          136 -> 21
          137 -> 243
          138 -> 87
          139 -> 204
          140 -> 177
          141 -> 155
          142 -> 19
          143 -> 162
          144 -> 97
          145 -> 176
          146 -> 10
          147 -> 52
          148 -> 71
          149 -> 116
          150 -> 18
          151 -> 169
          152 -> 31
          153 -> 8
          154 -> 156
          155 -> 226
          156 -> 99
          157 -> 91
          158 -> 182
          159 -> 75
          160 -> 195
          161 -> 102
          162 -> 101
          163 -> 253
          164 -> 146
          165 -> 26
          166 -> 110
          167 -> 150
          168 -> 142
          169 -> 219
          170 -> 55
          171 -> 255
          172 -> 149
          173 -> 94
          174 -> 32
          175 -> 27
          176 -> 98
          177 -> 107
          178 -> 198
          179 -> 179
          180 -> 212
          181 -> 114
          182 -> 147
          183 -> 165
          184 -> 54
          185 -> 74
          186 -> 3
          187 -> 42
          188 -> 95
          189 -> 80
          190 -> 48
          191 -> 197
          192 -> 83
          193 -> 139
          194 -> 61
          195 -> 81
          196 -> 123
          197 -> 46
          198 -> 209
          199 -> 118
          200 -> 30
          201 -> 85
          202 -> 35
          203 -> 68
          204 -> 96
          205 -> 191
          206 -> 254
          207 -> 171
          208 -> 180
          209 -> 14
          210 -> 12
          211 -> 131
          212 -> 119
          213 -> 196
          214 -> 222
          215 -> 152
          216 -> 234
          217 -> 187
          218 -> 134
          219 -> 232
          220 -> 233
          221 -> 127
          222 -> 11
          223 -> 153
          224 -> 67
          225 -> 207
          226 -> 1
          227 -> 181
          228 -> 112
          229 -> 245
          230 -> 125
          231 -> 148
          232 -> 130
          233 -> 51
          234 -> 45
          235 -> 88
          236 -> 137
          237 -> 206
          238 -> 129
          239 -> 16
          240 -> 58
          241 -> 111
          242 -> 236
          243 -> 84
          244 -> 228
          245 -> 63
          246 -> 227
          247 -> 40
          248 -> 199
          249 -> 108
          250 -> 62
          251 -> 70
          252 -> 50
          253 -> 213
          254 -> 248
          else -> 105
        }
        // keyPart xor seed yields two starting keys: its low byte for even positions and its
        // second byte for odd positions.
        val mixed = keyPart xor seed
        var evenKey = (mixed and 0xff) - shift
        // Wraps the subtraction into 0..255; for example, a byte of 10 with a shift of 30 gives
        // -20, which becomes 236.
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            // The key is rotated right by 3 within 8 bits and XORed with the decoded character, so
            // each key depends on the previous output at the same parity; a key of 1 rotates to
            // 32.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          } else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        decodedStrings[slot] = String(chars).intern()
      }
      // Non-null here, because the slot was filled above or on an earlier call.
      return decodedStrings[slot]!!
    }
  }
}
