package com.evnofen.aimusic.debug.chord

import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum

/**
 * Same response type and flow as sendChordMusicInfoSync; only the command id differs, using the V2
 * variant.
 */
suspend fun sendChordMusicInfoSyncV2(rsp: com.evnofen.aimusic.proto.chord.ChordMusicSyncRsp, seqId: Int?){
    com.evnofen.aimusic.ble.service.PeripheralSendDataInChunksHelper.readyToSend = true

    com.evnofen.aimusic.ble.service.BleSendDataHelper.instance.sendReqWithRsp(
        rsp,
        com.evnofen.aimusic.proto.cmd.ChordCmdEnum.ChordMusicInfoSyncRspCMDV2.cmd,
        checkTypeEnum = CheckTypeEnum.Null,
        encryptType = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
        seqId = seqId
    )
}
