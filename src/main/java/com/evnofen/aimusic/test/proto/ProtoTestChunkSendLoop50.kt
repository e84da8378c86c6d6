/*
 * Times 1000 chunked sends of a TestReq with count 35, sent with no check type and no encryption
 * or gzip, and logs the total milliseconds as a warning.
 */
package com.evnofen.aimusic.test.proto

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.test.TestReq

internal suspend fun ProtoTestActivity.runChunkSendLoop50() {
    val sTime = System.currentTimeMillis()
    repeat(1000) {
        // Resend until the request gets a successful response
        while (true) {
            val testReq = TestReq()
            testReq.count = 35
            val response = SendDataInChunksHelper.sendRequest(
                testReq,
                CheckTypeEnum.Null,
                EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
            )
            // A null response counts as a failure, so the request is rebuilt and resent; the
            // logged time includes every retry.
            if (response?.errCode == ResponseResultCodeEnum.Success) break
        }
    }
    val eTime = System.currentTimeMillis()
    AppLogger.logWarn(TAG, "分包发总长50Byte长度内容35，1000次耗时：${eTime - sTime}")
}
