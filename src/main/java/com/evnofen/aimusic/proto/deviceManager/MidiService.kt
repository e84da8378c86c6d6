/*
 * Sends MIDI preset requests to the device and turns each reply into a typed response. Each call
 * hands its request to SendDataInChunksHelper.sendRequest and suspends until the reply wrap
 * arrives or the timeout passes. It then fills a fresh response object through fromResponseWrap.
 */
package com.evnofen.aimusic.proto.deviceManager

import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import app.proto.ProtoResponseParser
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.presetManage.QueryMidiInfoAllReq
import com.evnofen.aimusic.proto.presetManage.QueryMidiInfoAllRsp
import com.evnofen.aimusic.proto.presetManage.UpdateMidiReq
import com.evnofen.aimusic.proto.presetManage.UpdateMidiRsp

object MidiService {

    /**
     * 获得midi信息，设备中所有midi的mID都在这里
     */
    suspend fun queryMidiInfoAllReq(): QueryMidiInfoAllRsp {
        val queryMidiInfoAllReq = QueryMidiInfoAllReq()

        // The timeout is fixed at 15000 ms, and the caller cannot change it.
        val responseWrap = SendDataInChunksHelper.sendRequest(queryMidiInfoAllReq, timeoutMs = 15000L)
        return QueryMidiInfoAllRsp().apply { fromResponseWrap(responseWrap) }

    }

    suspend fun updateMidiReq(updateMidiReqProto: UpdateMidiReq, timeout: Long): UpdateMidiRsp? {
        // The caller supplies the timeout in milliseconds.
        val responseWrap = SendDataInChunksHelper.sendRequest(updateMidiReqProto, timeoutMs = timeout)
        return UpdateMidiRsp().apply { fromResponseWrap(responseWrap) }
    }

}

/** Sends the request in chunks and parses the reply into T. */
private object BleManager {
    /**
     * Reified T lets the parser get T::class at the call site, and a null timeout is passed on
     * unchanged.
     */
    suspend inline fun <reified T : CommonProtoRsp> sendRequest(req: CommonProtoBase, timeout: Long?, isSorRequest: Boolean): T =
        ProtoResponseParser.createFromResponseWrap(SendDataInChunksHelper.sendRequest(req, timeoutMs = timeout), T::class)
}
