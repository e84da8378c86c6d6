/*
 * Sends the caller's chord music info sync response with no check type, no encryption or gzip, and
 * the caller's seqId.
 */
package com.evnofen.aimusic.debug.chord

import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum

suspend fun sendChordMusicInfoSync(rsp: com.evnofen.aimusic.proto.chord.ChordMusicSyncRsp, seqId: Int?) {
    // Set first, so the shared chunked-send flag is already true when the send below starts.
    com.evnofen.aimusic.ble.service.PeripheralSendDataInChunksHelper.readyToSend = true

    com.evnofen.aimusic.ble.service.BleSendDataHelper.instance.sendReqWithRsp(
        rsp,
        com.evnofen.aimusic.proto.cmd.ChordCmdEnum.ChordMusicInfoSyncRspCMD.cmd,
        checkTypeEnum = CheckTypeEnum.Null,
        encryptType = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
        seqId = seqId
    )
}
