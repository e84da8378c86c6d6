/*
 * Immutable value holding one byte array to write, with its expected response header, priority,
 * timing, optional class, request command and sequence id.
 */
package com.evnofen.aimusic.ble.client

import com.evnofen.aimusic.proto.base.PriorityEnum

data class WriteListWrap(
    val byteArray: ByteArray,
    val rspHeardCmd: ByteArray?,
    val withoutRsp: Boolean,
    val requestTime: Long,
    val priorityEnum: PriorityEnum,
    val clazz: Class<out Any>?,
    val reqcmd : ByteArray?,
    val timeoutMs :Long?,
    val seqId : Int?,
) {
}
