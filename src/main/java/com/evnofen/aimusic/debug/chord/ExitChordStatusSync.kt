/*
 * Sends a chord status sync request through the shared BLE send helper, using CRC-32 checking and
 * neither encryption nor gzip.
 */
package com.evnofen.aimusic.debug.chord

suspend fun sendChordStatusSync(req: com.evnofen.aimusic.proto.chord.ChordMusicStatusReq) {
    com.evnofen.aimusic.ble.service.BleSendDataHelper.instance.sendReqWithRsp(
        req,
        com.evnofen.aimusic.proto.cmd.ChordCmdEnum.ChordStatusSyncRspCMD.cmd,
        checkTypeEnum = com.evnofen.aimusic.proto.base.CheckTypeEnum.CRC_32,
        encryptType = com.evnofen.aimusic.proto.base.EncryptTypeEnum.NO_ENCRYPT_NO_GZIP
    )
}
