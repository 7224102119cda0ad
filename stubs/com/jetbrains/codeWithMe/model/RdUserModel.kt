// Stand-in for the session protocol's model of a user and of the user's properties.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.Property

/** [color] is the user's colour as 0xRRGGBB. */
class RdUserModel(val name: String, val color: Int)

class RdUserProperties(val telephonyProperty: Property<TelephonyProperties?>)

class TelephonyProperties(
  val isJoinedToCall: Property<Boolean>,
  val isMicrophoneEnabled: Property<Boolean>,
  val isCameraEnabled: Property<Boolean>,
  val isSharingEnabled: Property<Boolean>
)
