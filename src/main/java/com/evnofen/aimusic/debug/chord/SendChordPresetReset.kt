/*
 * Queues a default chord preset reset response on the shared send helper without suspending.
 */
package com.evnofen.aimusic.debug.chord

fun sendChordPresetReset() {
    val rsp = com.evnofen.aimusic.proto.chord.ChordPresetResetRsp()
    com.evnofen.aimusic.ble.service.BleSendDataHelper.instance.enqueue(
        rsp
    )
}
