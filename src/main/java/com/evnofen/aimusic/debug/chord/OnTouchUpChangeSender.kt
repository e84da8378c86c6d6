/*
 * Sends a chord touch-change request over BLE through the shared send helper, suspending the
 * caller until that call returns.
 */
package com.evnofen.aimusic.debug.chord

import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.chord.ChordTouchChangeReq
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

suspend fun sendTouchUpChange(req: ChordTouchChangeReq) {
    // The request goes out with a CRC-32 check, no encryption and no gzip, tagged with the
    // touch-change response command code.
    BleSendDataHelper.instance.sendReqWithRsp(
        req,
        ChordCmdEnum.ChordTouchChangeRspCMD.cmd,
        checkTypeEnum = CheckTypeEnum.CRC_32,
        encryptType = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP)
}
