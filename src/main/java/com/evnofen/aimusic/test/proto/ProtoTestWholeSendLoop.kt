/*
 * Times 1000 whole-packet sends of a TestReq with count 94 through SendDataWholeHelper and logs
 * the total milliseconds as a warning.
 */
package com.evnofen.aimusic.test.proto

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.test.TestReq

internal suspend fun ProtoTestActivity.runWholeSendLoop() {
    val sTime = System.currentTimeMillis()
    repeat(1000) {
        // Resend until the request gets a successful response
        while (true) {
            val testReq = TestReq()
            testReq.count = 94
            val response = SendDataWholeHelper.sendRequest(
                testReq,
            )
            // A null response counts as a failure, so the request is rebuilt and resent; the
            // logged time includes every retry.
            if (response?.errCode == ResponseResultCodeEnum.Success) break
        }
    }
    val eTime = System.currentTimeMillis()
    AppLogger.logWarn(TAG, "整包发总长100Byte长度内容92，1000次耗时：${eTime - sTime}")
}
