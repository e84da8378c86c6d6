/*
 * Handles test commands arriving over the Wi-Fi service. handleRequest maps headerInt to a command
 * through BLEServiceRequestHandler.testCmdMap, answers a cancel request with an empty
 * TestCancelRsp sent through WifiServiceHelper, and returns true in every case. The single
 * instance is created lazily in the companion.
 */
package com.evnofen.aimusic.wifi.service.debug

import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.proto.cmd.TestCmdEnum
import com.evnofen.aimusic.proto.test.TestCancelRsp
import com.evnofen.aimusic.wifi.service.WifiServiceHelper

class TestServerHandler private constructor() {
    private val tag = "TestServerHandler"
    suspend fun handleRequest(
        headerCmd: ByteArray,
        data: ByteArray,
        body: ByteArray,
        headerInt: Int,
        seqId: Int
    ): Boolean {
        // A headerInt with no entry in testCmdMap yields null and falls into the empty else
        // branch, so unknown commands get no reply.
        when (BLEServiceRequestHandler.testCmdMap[headerInt]) {
            TestCmdEnum.TestCancelReqCMD -> {
                val rsp = TestCancelRsp()
                // The response carries the request's seqId so the reply is tied to that request.
                WifiServiceHelper.sendMessage(rsp, seqId)
            }

            else -> {
            }
        }
        return true
    }

    companion object {
        val instance by lazy { TestServerHandler() }
    }
}
