/*
 * Sends the caller's chord preset sync response under its own command id, with no check type, no
 * encryption or gzip, and the given seqId.
 */
package com.evnofen.aimusic.debug.chord

import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum

suspend fun sendChordMusicPresetSync(rsp: com.evnofen.aimusic.proto.chord.ChordMusicPresetSyncRsp, seqId: Int?){
    // The shared chunked-send flag is raised before the send, so it is already true when
    // sendReqWithRsp is called.
    com.evnofen.aimusic.ble.service.PeripheralSendDataInChunksHelper.readyToSend = true

    com.evnofen.aimusic.ble.service.BleSendDataHelper.instance.sendReqWithRsp(
        rsp,
        com.evnofen.aimusic.proto.cmd.ChordCmdEnum.ChordMusicPresetSyncRspCMD.cmd,
        checkTypeEnum = CheckTypeEnum.Null,
        encryptType = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
        seqId = seqId
    )
}
