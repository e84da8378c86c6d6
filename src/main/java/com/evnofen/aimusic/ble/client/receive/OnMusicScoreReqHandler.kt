/*
 * Handles music score commands received over BLE by looking up the little-endian command number in
 * musicScoreCmdMap and acting on the delete request. handleCommand suspends on a cancellable
 * continuation and launches the work on the main scope, which resumes the continuation with true
 * or false once done. A delete request carries a JSON array of id strings. The handler replies
 * with MusicScoreDeleteRsp under the caller's seqId and then removes those ids locally, or it
 * replies with a JsonError code if anything in that step throws.
 */
package com.evnofen.aimusic.ble.client.receive

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.cmd.MusicScoreCmdEnum
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreDeleteRsp
import com.evnofen.aimusic.utils.ScopeLauncher
import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.MusicScoreManager

class OnMusicScoreReqHandler : CommandHandler {

    companion object {
        /**
         * One shared instance, created on the first getInstance call.
         */
        private val lazyInstance = lazy {
            OnMusicScoreReqHandler()
        }
        fun getInstance(): OnMusicScoreReqHandler {
            return lazyInstance.value
        }
    }

    val tag = "OnMusicScoreReqHandler"
    var gson = Gson()

    /**
     * Resolves true for a delete request, even one with an empty body, and false for a command
     * absent from the map or mapped to anything else.
     */
    override suspend fun handleCommand(
        headerCmd: ByteArray,
        body: ByteArray,
        data: ByteArray,
        headerCmdIntLittleEndian: Int,
        bigCmd: Byte,
        isReq: Boolean,
        mSeqId: Int?,
        characteristicType: CharacteristicType?
    ): Boolean = suspendCancellableCoroutine { cont ->
        var success = true

        ScopeLauncher.launchMain {

            // A command missing from musicScoreCmdMap skips the whole block and reports
            // false.
            BLEServiceRequestHandler.musicScoreCmdMap[headerCmdIntLittleEndian]?.let { cmd ->

                when (cmd) {
                    MusicScoreCmdEnum.MusicScoreDeletedReqCMD -> {
                        val json = body.decodeToString()
                        // An empty body sends no reply and removes nothing, yet success stays
                        // true.
                        if (json.isNotEmpty()) {
                            try {
                                val type: Type = object : TypeToken<List<String>?>() {}.type
                                val ids = Gson().fromJson<List<String>>(json, type).toMutableList()
                                AppLogger.logWarn(tag, "接收到删除歌单的指令 ids：$ids")

                                // 执行通知删除歌单的指令
                                val rsp = MusicScoreDeleteRsp()
                                // The success reply reuses mSeqId and is sent before the local
                                // removal.
                                SendDataInChunksHelper.sendRequest(rsp, seqId = mSeqId)

                                // 执行本地的删除歌单操作
                                MusicScoreManager.removeToIdsFlow(ids)
                            } catch (e: Throwable){
                                AppLogger.logWarn(tag, "接收到删除歌单的指令，但数据解析失败：$json")

                                // Reached on any throw above, including malformed JSON, and
                                // answered under the same seqId.
                                val errorRsp: CommonProtoBase = MusicScoreDeleteRsp()
                                errorRsp.code = ErrorCodeEnum.JsonError
                                SendDataInChunksHelper.sendRequest(errorRsp, seqId = mSeqId)
                            }
                        }
                    }
                    else -> {
                        success = false
                    }
                }
            } ?: run {
                success = false
            }

            try {
                // Skips resuming a continuation that is no longer active, such as one already
                // cancelled.
                if (cont.isActive) {
                    cont.resume(success)
                }
            } catch (e: Exception) {
                e.message
            }
        }
    }

}
