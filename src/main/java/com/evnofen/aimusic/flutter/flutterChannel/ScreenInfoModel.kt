/*
 * Moves padding and screen size Doubles over the Flutter channel as a four-element list in field
 * order.
 */
package com.evnofen.aimusic.flutter.flutterChannel

data class ScreenInfoModel (
  val paddingTop: Double? = null,
  val paddingBottom: Double? = null,
  val screenWidth: Double? = null,
  val screenHeight: Double? = null
) {
  fun toList(): List<Any?> {
    return listOf(paddingTop, paddingBottom, screenWidth, screenHeight)
  }
  companion object {
    fun fromList(list: List<Any>): ScreenInfoModel {
      // Any entry that is not a Double or null makes the cast throw.
      val paddingTop = list[0] as Double?
      val paddingBottom = list[1] as Double?
      val screenWidth = list[2] as Double?
      val screenHeight = list[3] as Double?
      return ScreenInfoModel(paddingTop, paddingBottom, screenWidth, screenHeight)
    }
  }
}
