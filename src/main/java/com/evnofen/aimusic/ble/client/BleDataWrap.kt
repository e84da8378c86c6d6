/*
 * Immutable value holding a list of byte arrays together with the sequence id, priority, timing
 * and response settings that go with them.
 */
package com.evnofen.aimusic.ble.client

import com.evnofen.aimusic.proto.base.PriorityEnum

data class BleDataWrap(
    val byteArray: List<ByteArray>,
    val seqId: Int,
    val rspHeardCmd: String?,
    val totalSize: Int,
    val requestTime: Long,
    val priorityEnum: PriorityEnum,
    val reqCmd : ByteArray?,
    val withoutRsp: Boolean,
    val timeoutMs :Long?
) {
}
