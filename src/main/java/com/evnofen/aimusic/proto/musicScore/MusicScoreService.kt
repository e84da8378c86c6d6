/*
 * Runs four music-score operations against the instrument over BLE: adding (syncing) scores,
 * deleting them by ID, listing the stored IDs and changing their order. Each operation takes the
 * same path. It builds a request, opens an APM event and records the start time. It then sends the
 * request through cTypeSend, which hands it to SendDataInChunksHelper.sendRequest, and turns the
 * reply into the typed response class with asCProto. Finally it fills the APM params from the
 * reply, reports success or failure under the same event name and returns. Every operation is a
 * suspend function, so it must be called from a coroutine.
 */
package com.evnofen.aimusic.proto.musicScore

import com.google.gson.Gson
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.apm.ApmRequestReporter
import com.evnofen.aimusic.bean.music.MusicScoreVo
import app.proto.ProtoResponseParser
import com.evnofen.aimusic.ble.client.ResponseWrap
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import kotlin.reflect.KClass
import com.evnofen.aimusic.proto.base.ProtoClientEnum
import com.evnofen.aimusic.proto.base.asCProto
import com.evnofen.aimusic.proto.base.cTypeSend
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreDeleteReq
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreDeleteRsp
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreIdsReq
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreIdsRsp
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreSortsReq
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreSortsRsp
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreSyncReq
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreSyncRsp

object MusicScoreService {
    var gson = Gson()

    /**
     * 向乐器中添加乐谱
     * @param dataPath 数据路径
     * @param infos 乐谱详情
     */
    suspend fun addMusicScoreToInstrument(
        dataPath: String,
        infos: List<MusicScoreVo>,
        source: String,
        seqIdBack: ((Int) -> Unit)? = null,
    ): MusicScoreSyncRsp {
        val req = MusicScoreSyncReq().apply {
            this.dataPath = dataPath
        }
        // Opens the event that the report call after the send closes, with its outcome and the
        // params.
        ApmReporter.begin(ApmEventNames.syncSongList)

        val beginMs = System.currentTimeMillis()
        val params = mutableMapOf<String, Any>()

        val count = infos.size
        // The size is read from req after dataPath has been set in apply, so the request's size in
        // bytes reflects that path.
        params["size"] = req.calculateTotalSizeInBytes()
        params["type"] = "BLE"
        params["count"] = count.toString()
        params["source"] = source
        // The item ID is recorded only for a single score; an empty list gives count 0 and no
        // itemId.
        if (count == 1) {
            params["itemId"] = infos[0].musicScoreItemId
        }

        // The timeout allows one second per score, with a floor of ten seconds. For example, 5
        // scores give 5000, which is raised to 10000, while 25 scores give 25000. An empty list
        // also gets 10000.
        var timeout = 1000L * count
        if (timeout < 10000) {
            timeout = 10000
        }

        // The request is sent with a CRC-32 check rule, and seqIdBack is passed to the chunk
        // sender as its sequence-id callback, so the caller can learn the sequence id.
        val rsp = req
            .cTypeSend(
                ProtoClientEnum.BLE,
                rspType = MusicScoreSyncRsp::class,
                alwaysNotifySegment = true,
                requestTimeoutMS = timeout,
                checkTypeRule = CheckTypeEnum.CRC_32,
                seqIdBack = seqIdBack,
            ).asCProto<MusicScoreSyncRsp>()

        // Receives the start time and the reply, so the params carry the request's outcome before
        // they are reported.
        ApmRequestReporter.fillResultParams(params, beginMs, rsp)
        if (rsp.isSuccess) {
            ApmReporter.report(ApmEventNames.syncSongList, true, extraArgs = params)
        } else {
            ApmReporter.report(ApmEventNames.syncSongList, false, extraArgs = params)
        }
        // Unlike the other operations, this one returns the whole reply rather than a Boolean.
        return rsp
    }

    /**
     * 删除乐器中的乐谱
     * @param ids 乐谱ID
     */
    suspend fun deleteInstrumentMusicScore(
        ids: List<String>,
    ): Boolean {
        val req = MusicScoreDeleteReq().apply {
            // Copies the IDs into a new mutable list, so the request does not hold the caller's
            // list.
            deleteIds = ids.toMutableList()
        }
        ApmReporter.begin(ApmEventNames.musicScoreInstrumentIdsDeleted)
        val params = mutableMapOf<String, Any>()
        val beginMs = System.currentTimeMillis()
        // No timeout is given, so null reaches the helper as timeoutMs, and the check rule stays
        // CheckTypeEnum.Null.
        val rsp = req
            .cTypeSend(
                ProtoClientEnum.BLE,
                rspType = MusicScoreDeleteRsp::class,
            ).asCProto<MusicScoreDeleteRsp>()

        ApmRequestReporter.fillResultParams(params, beginMs, rsp)
        if (rsp.isSuccess) {
            ApmReporter.report(ApmEventNames.musicScoreInstrumentIdsDeleted, true, extraArgs = params)
        } else {
            ApmReporter.report(ApmEventNames.musicScoreInstrumentIdsDeleted, false, extraArgs = params)
        }
        return rsp.isSuccess
    }

    suspend fun getInstrumentMusicScoreIDs(): List<String> {
        val req = MusicScoreIdsReq()
        ApmReporter.begin(ApmEventNames.musicScoreInstrumentIds)
        val params = mutableMapOf<String, Any>()
        val beginMs = System.currentTimeMillis()
        // The response type is given as a type argument here instead of rspType, and the wait is
        // 30 seconds.
        val rsp = req
            .cTypeSend<MusicScoreIdsRsp>(
                ProtoClientEnum.BLE,
                requestTimeoutMS = 30000L,
            )
            .asCProto<MusicScoreIdsRsp>()
        ApmRequestReporter.fillResultParams(params, beginMs, rsp)
        if (rsp.isSuccess) {
            ApmReporter.report(ApmEventNames.musicScoreInstrumentIds, true, extraArgs = params)
        } else {
            ApmReporter.report(ApmEventNames.musicScoreInstrumentIds, false, extraArgs = params)
        }
        // The IDs come straight from the parsed reply; isSuccess is used only for the APM report.
        return rsp.ids
    }

    /**
     * 更新乐器中的乐谱排序
     */
    suspend fun updateInstrumentMusicScoreSort(
        sorts: Map<String, Int>
    ): Boolean {
        val req = MusicScoreSortsReq().apply {
            // Copies the map of score ID to position into a new mutable map for the request.
            this.sorts = sorts.toMutableMap()
        }
        ApmReporter.begin(ApmEventNames.musicScoreInstrumentSort)
        val params = mutableMapOf<String, Any>()
        val beginMs = System.currentTimeMillis()
        val rsp = req
            .cTypeSend(
                ProtoClientEnum.BLE,
                rspType = MusicScoreSortsRsp::class,
            ).asCProto<MusicScoreSortsRsp>()
        ApmRequestReporter.fillResultParams(params, beginMs, rsp)
        if (rsp.isSuccess) {
            ApmReporter.report(ApmEventNames.musicScoreInstrumentSort, true, extraArgs = params)
        } else {
            ApmReporter.report(ApmEventNames.musicScoreInstrumentSort, false, extraArgs = params)
        }
        return rsp.isSuccess
    }
}

/** Transport a request goes over. */
private enum class ProtoClientEnum { BLE }

/** Sends the request in chunks; rspType (or the type argument) names the reply class for asCProto. */
private suspend fun <T : CommonProtoRsp> CommonProtoBase.cTypeSend(
    client: ProtoClientEnum,
    rspType: KClass<T>? = null,
    alwaysNotifySegment: Boolean = false,
    requestTimeoutMS: Long? = null,
    checkTypeRule: CheckTypeEnum = CheckTypeEnum.Null,
    seqIdBack: ((Int) -> Unit)? = null,
): ResponseWrap = SendDataInChunksHelper.sendRequest(this, checkTypeRule, timeoutMs = requestTimeoutMS, seqIdCallback = seqIdBack)

/**
 * Parses the wrapped reply into the reified class T through ProtoResponseParser, so callers choose
 * the result type with the type argument.
 */
private inline fun <reified T : CommonProtoRsp> ResponseWrap.asCProto(): T =
    ProtoResponseParser.createFromResponseWrap(this, T::class)
