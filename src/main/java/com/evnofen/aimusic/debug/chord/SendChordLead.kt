/*
 * Builds a default chord lead response and sends it with the caller's seqId, which may be null.
 */
package com.evnofen.aimusic.debug.chord

suspend fun sendChordLead(seqId: Int?){
    val rsp = com.evnofen.aimusic.proto.chord.ChordLeadRsp()
    com.evnofen.aimusic.ble.service.BleSendDataHelper.instance.sendReq(
        rsp,
        seqId = seqId
    )
}
