/*
 * Builds a default chord index update response and sends it with the caller's seqId, which may be
 * null.
 */
package com.evnofen.aimusic.debug.chord

suspend fun sendChordIndexUpdate(seqId: Int?) {
    val rsp = com.evnofen.aimusic.proto.chord.ChordIndexUpdateRsp()
    com.evnofen.aimusic.ble.service.BleSendDataHelper.instance.sendReq(
        rsp,
        seqId = seqId
    )
}
