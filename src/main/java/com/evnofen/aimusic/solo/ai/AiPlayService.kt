/*
 * Sends a play-mode command for an AI resource over the chunked sender and reports timing and
 * outcome to APM. The raw response is returned to the caller.
 */
package com.evnofen.aimusic.solo.ai

import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.ble.client.ResponseWrap
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.proto.base.ErrorCodeEnum

object AiPlayService {
    /**
     * 播放模式操作，发送播放模式操作指令，并返回响应
     */
    suspend fun aiPlayModeOpt(aiMaterialVO: AiMaterialVO?, status: Int, itemId: String): ResponseWrap? {
        ApmReporter.reportStart(ApmEventNames.aiPlayModeOptEvent)
        // The resource type chooses how the request is built, and its integer is also logged in
        // the report.
        val resType = AiResourceHelper.getResType(aiMaterialVO)
        val report = mutableMapOf<String, String>()
        report["status"] = status.toString()
        report["itemId"] = itemId
        report["type"] = resType.type.toString()
        val req = AiResourceHelper.buildPlayModeOptReq(resType, status, itemId)
        
        val response = SendDataInChunksHelper.sendRequest(req)
        // With no response, the code is logged as an empty string.
        report["code"] = response?.getRealCode() ?: ""
        // Success is reported only when a response arrived and its resultCode equals Success; a
        // null response counts as failure.
        ApmReporter.reportResult(
            ApmEventNames.aiPlayModeOptEvent,
            response?.resultCode == ErrorCodeEnum.Success,
            response?.getRealErrorMsg(),
            report
        )
        
        return response
    }
}
