/*
 * Resets the caller's shared start time, sends one whole-packet TestReq with count 129, and logs
 * the milliseconds since that reset.
 */
package com.evnofen.aimusic.test.proto

import android.util.Log

import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.test.TestReq

import kotlin.jvm.internal.Ref

internal suspend fun ProtoTestActivity.sendWholeTimed(startTime: Ref.LongRef) {
    startTime.element = System.currentTimeMillis()
    val testReq = TestReq()
    testReq.count = 129
    SendDataWholeHelper.sendRequest(testReq)
    Log.i(TAG, "bntRsa1 time2:${System.currentTimeMillis() - startTime.element}")
}
