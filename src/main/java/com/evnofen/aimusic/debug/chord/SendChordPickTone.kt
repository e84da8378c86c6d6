/*
 * Two overloads: one queues a default pick-tone response without suspending, and the other
 * suspends while sending a request the caller holds.
 */
package com.evnofen.aimusic.debug.chord

import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.chord.ChordPickToneReq
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum
import kotlin.jvm.internal.Ref

fun sendChordPickTone() {
    val rsp = com.evnofen.aimusic.proto.chord.ChordPickToneRsp()
    com.evnofen.aimusic.ble.service.BleSendDataHelper.instance.enqueue(
        rsp
    )
}

/**
 * Reads req.element at call time and leaves the check type at sendReqWithRsp's default.
 */
suspend fun sendChordPickTone(req: Ref.ObjectRef<ChordPickToneReq>) {
    BleSendDataHelper.instance.sendReqWithRsp(
        req.element,
        ChordCmdEnum.ChordPickToneRspCMD.cmd, encryptType = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP)
}
