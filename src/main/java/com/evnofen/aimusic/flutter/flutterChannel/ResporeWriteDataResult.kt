/*
 * Converts a code, message and byte payload to and from a positional list for the Flutter channel,
 * so field order must match on both ends.
 */
package com.evnofen.aimusic.flutter.flutterChannel

data class ResporeWriteDataResult (
    val code: Long? = null,
    val msg: String? = null,
    val bytes: ByteArray? = null
) {
    fun toList(): List<Any?> {
        return listOf(code, msg, bytes)
    }

    companion object {
        fun fromList(list: List<Any>): ResporeWriteDataResult {
            // An Int code is widened to Long.
            val code = list[0].let { if (it is Int) it.toLong() else it as Long? }
            val msg = list[1] as String?
            val bytes = list[2] as ByteArray?
            return ResporeWriteDataResult(code, msg, bytes)
        }
    }
}
