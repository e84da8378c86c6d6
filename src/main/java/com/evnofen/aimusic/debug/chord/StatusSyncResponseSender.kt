/*
 * Sends a chord music status response over BLE through the shared send helper, passing on the
 * caller's sequence id, which may be null.
 */
package com.evnofen.aimusic.debug.chord

import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.ble.service.PeripheralSendDataInChunksHelper
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.chord.ChordMusicStatusRsp
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

suspend fun sendStatusSyncResponse(rsp: ChordMusicStatusRsp, seqId: Int?) {
    // This chunked-send flag is set before the send call, so it is already true when the helper
    // runs.
    PeripheralSendDataInChunksHelper.readyToSend = true
    // Unlike the touch-change sender, this uses no checksum type.
    BleSendDataHelper.instance.sendReqWithRsp(
        rsp,
        ChordCmdEnum.ChordStatusSyncRspCMD.cmd,
        checkTypeEnum = CheckTypeEnum.Null,
        encryptType = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
        seqId = seqId
    )
}
