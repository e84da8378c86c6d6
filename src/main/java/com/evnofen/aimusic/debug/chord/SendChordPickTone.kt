package com.evnofen.aimusic.debug.chord

/**
 * Callable outside coroutines; the enqueued response has only default field values.
 */
fun sendChordPickTone() {
    val element = com.evnofen.aimusic.proto.chord.ChordPickToneRsp()
    com.evnofen.aimusic.ble.service.BleSendDataHelper.instance.enqueue(
        element
    )
}
