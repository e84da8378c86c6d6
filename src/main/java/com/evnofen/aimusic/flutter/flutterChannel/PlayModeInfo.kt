/*
 * Converts a play-mode record to and from the positional list sent over the Flutter channel.
 */
package com.evnofen.aimusic.flutter.flutterChannel

data class PlayModeInfo (
  val itemId: String? = null,
  val castType: Long? = null

) {
  fun toList(): List<Any?> {
    return listOf(itemId, castType)
  }
  companion object {
    fun fromList(list: List<Any>): PlayModeInfo {
      val itemId = list[0] as String?
      val castType = list[1].let { if (it is Int) it.toLong() else it as Long? }
      return PlayModeInfo(itemId, castType)
    }
  }
}
