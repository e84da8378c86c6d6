/*
 * Sends the wrapped chord touch change request through the shared BLE helper, with a CRC-32 check
 * and no encryption or gzip.
 */
package com.evnofen.aimusic.debug.chord

import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.chord.ChordTouchChangeReq
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum
import kotlin.jvm.internal.Ref

suspend fun sendChordTouchChange(req: Ref.ObjectRef<ChordTouchChangeReq>) {
    // Uses the touch change response command code and passes no seqId argument.
    BleSendDataHelper.instance.sendReqWithRsp(
        req.element,
        ChordCmdEnum.ChordTouchChangeRspCMD.cmd, CheckTypeEnum.CRC_32,
        EncryptTypeEnum.NO_ENCRYPT_NO_GZIP
    )
}
