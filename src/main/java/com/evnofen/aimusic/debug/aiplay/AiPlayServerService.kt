/*
 * Sends a state-check request through the shared BLE send helper and turns whatever wrapper comes
 * back into a new response object.
 */
package com.evnofen.aimusic.debug.aiplay

import com.evnofen.aimusic.ble.client.ResponseWrap
import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.proto.aiplay.CheckAiPlayStateReq
import com.evnofen.aimusic.proto.aiplay.CheckAiPlayStateRsp

/**
 * AI 灵曲播放调试服务辅助工具类
 */
object AiPlayServerService {

    /**
     * 查询AI灵曲播放状态
     */
    suspend fun checkAiPlayStateSupReqInQueueEx(checkaiplaystateReq: CheckAiPlayStateReq): CheckAiPlayStateRsp {
        // The reply wrapper is nullable and is handed to fromResponseWrap unchanged.
        val responseWrap: ResponseWrap? = BleSendDataHelper.instance.sendReq(checkaiplaystateReq)
        return CheckAiPlayStateRsp().apply {
            fromResponseWrap(responseWrap)
        }
    }

}
