package com.evnofen.aimusic.debug.chord

/**
 * Only chord send here using CRC-32; it is unsplit and carries no seqId.
 */
suspend fun sendChordStatusSync(element: com.evnofen.aimusic.proto.chord.ChordMusicStatusReq) {
    com.evnofen.aimusic.ble.service.BleSendDataHelper.instance.sendReqWithRsp(
        element = element,
        cmd = com.evnofen.aimusic.proto.cmd.ChordCmdEnum.ChordStatusSyncRspCMD.cmd,
        cte = com.evnofen.aimusic.proto.base.CheckTypeEnum.CRC_32,
        ete = com.evnofen.aimusic.proto.base.EncryptTypeEnum.NO_ENCRYPT_NO_GZIP
    )
}
