/*
 * Sends a test cancel request with no check and no encryption, and passes the assigned sequence id
 * back through onCancelSeq so a click can cancel it. It then logs the response codes.
 */
package com.evnofen.aimusic.test.proto

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.test.TestCancelReq

/**
 * 取消发送测试CancelSend
 */
class CancelSendTask(
    private val activity: ProtoTestActivity,
    private val seqId: Int,
    // receives the sequence id of the pending request so it can be cancelled later
    private val onCancelSeq: (Int) -> Unit
) {
    suspend fun run() {
        // Suspends until sendRequest returns.
        val resp = SendDataInChunksHelper.sendRequest(
            TestCancelReq(),
            CheckTypeEnum.Null,
            EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
            seqId = seqId,
            seqIdCallback = {
                onCancelSeq(it)
            })
        // A null resp prints both codes as null.
        AppLogger.logWarn(activity.tag, "取消发送测试结果:${resp?.errCode},resultCode:${resp?.resultCode}")
    }
}
