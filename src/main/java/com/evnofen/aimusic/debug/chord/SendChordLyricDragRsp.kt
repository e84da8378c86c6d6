/*
 * Sets the chunked peripheral sender's readyToSend flag, then sends the wrapped lyric drag
 * response through the shared BLE helper with no checksum and no encryption or gzip.
 */
package com.evnofen.aimusic.debug.chord

import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.ble.service.PeripheralSendDataInChunksHelper
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.chord.ChordLyricDragRsp
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum
import kotlin.jvm.internal.Ref

suspend fun sendChordLyricDragRsp(rsp: Ref.ObjectRef<ChordLyricDragRsp>, seqId: Int?) {
    // Set before the send call, so the flag is already true when sendReqWithRsp runs.
    PeripheralSendDataInChunksHelper.readyToSend = true
    // seqId is passed through unchanged, including null.
    BleSendDataHelper.instance.sendReqWithRsp(rsp.element,
        ChordCmdEnum.ChordLyricDragRspCMD.cmd, CheckTypeEnum.Null, EncryptTypeEnum.NO_ENCRYPT_NO_GZIP, seqId= seqId)
}
