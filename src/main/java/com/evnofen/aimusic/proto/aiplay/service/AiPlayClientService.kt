/*
 * Sends a CheckAiPlayStateReq through one of two BLE client helpers and builds a new
 * CheckAiPlayStateRsp from the wrapper the helper returns; the two functions differ only in
 * whether the helper sends the request in chunks or whole.
 */
package com.evnofen.aimusic.proto.aiplay.service

import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.proto.aiplay.CheckAiPlayStateReq
import com.evnofen.aimusic.proto.aiplay.CheckAiPlayStateRsp

object AiPlayClientService {
    suspend fun checkAiPlayStateReqInChunk(
        checkAiPlayStateReq: CheckAiPlayStateReq,
    ): CheckAiPlayStateRsp {
        val responseWrap = SendDataInChunksHelper.sendRequest(checkAiPlayStateReq)
        val rsp = CheckAiPlayStateRsp()
        // The response is filled in place from the wrapper before it is returned.
        rsp.fromResponseWrap(responseWrap)
        return rsp
    }

    suspend fun checkAiPlayStateReqWithResponse(
        checkAiPlayStateReq: CheckAiPlayStateReq,
    ): CheckAiPlayStateRsp {
        val responseWrap = SendDataWholeHelper.sendRequest(checkAiPlayStateReq)
        val rsp = CheckAiPlayStateRsp()
        rsp.fromResponseWrap(responseWrap)
        return rsp
    }
}
