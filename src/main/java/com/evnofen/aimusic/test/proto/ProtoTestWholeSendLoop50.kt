/*
 * Suspending extension on ProtoTestActivity that repeatedly sends a new TestReq (count 44) through
 * the whole-packet path until 1000 sends succeed, then logs the total milliseconds under tag.
 */
package com.evnofen.aimusic.test.proto

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import com.evnofen.aimusic.test.TestReq

internal suspend fun ProtoTestActivity.runWholeSendLoop50() {
    //重复整包发TestReq，直到成功1000次，统计耗时
    var index = 0
    var num = 1000
    var startTime = System.currentTimeMillis()
    while (index < num) {
        var testReq: TestReq = TestReq()
        testReq.count = 44
        var response =
            com.evnofen.aimusic.ble.client.SendDataWholeHelper.sendRequest(
                testReq
            )
        // Only a Success errCode advances index, so null or failed responses are retried and their
        // time counts toward the logged total.
        if (response?.errCode == ResponseResultCodeEnum.Success) {
            index++
        }
    }
    var endTime = System.currentTimeMillis()
    AppLogger.logWarn(
        tag,
        "整包发总长50Byte长度内容42，${num}次耗时：${endTime - startTime}"
    )
}
