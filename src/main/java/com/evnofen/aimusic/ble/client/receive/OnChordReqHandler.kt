/*
 * Routes chord-mode request commands from the instrument firmware to the chord feature and the
 * game state, then reports whether each one was handled. handleCommand suspends its caller, runs
 * the dispatch on an IO coroutine through ScopeLauncher, and resumes with a handled flag once the
 * branch finishes. JSON bodies are parsed with the shared Gson into beans that go to
 * ChordStateController. Status syncs also write a GameInfo into GameStateManager and send an APM
 * event. One lazily created instance serves all callers.
 */
package com.evnofen.aimusic.ble.client.receive

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.features.chord.ChordStateController
import com.evnofen.aimusic.features.chord.ChordStatusEnum
import com.evnofen.aimusic.game.GameModelEnum
import com.evnofen.aimusic.proto.chord.bean.ChordDragBean
import com.evnofen.aimusic.proto.chord.bean.ChordStatus
import com.evnofen.aimusic.proto.chord.bean.ChordStickBean
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum
import com.evnofen.aimusic.utils.ScopeLauncher
import app.game.GameInfo
import app.game.GameStateManager
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class OnChordReqHandler private constructor() : CommandHandler {
    
    val tag = "OnChordReqHandler"
    
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still create a single
         * handler.
         */
        val instance: OnChordReqHandler by lazy { OnChordReqHandler() }
    }
    
    var gson: Gson = Gson()
    
    override suspend fun handleCommand(headerCmd: ByteArray, body: ByteArray, data: ByteArray, headerCmdIntLittleEndian: Int, bigCmd: Byte, isReq: Boolean, mSeqId: Int?, characteristicType: CharacteristicType?): Boolean {
        // The caller stays suspended until the launched block resumes the continuation at the end
        // of the dispatch. If the caller is cancelled first, no result is delivered.
        return suspendCancellableCoroutine { continuation ->
            var isHandled = true
            ScopeLauncher.launchIo {
                // Commands are looked up by the little-endian header value. An unmapped value, like
                // a mapped command with no branch here, reports not handled.
                when (BLEServiceRequestHandler.chordCmdMap[headerCmdIntLittleEndian]){
                    null ->{
                        isHandled = false
                    }
                    ChordCmdEnum.ChordIndexUpdateReqCMD ->{
                        //弹唱进度更新
                    }
                    ChordCmdEnum.ChordLeadReqCMD ->{
                        //弹唱歌曲导入状态
                    }
                    ChordCmdEnum.ChordPickToneReqCMD ->{
                        //拨弦校验结果下发
                        //ChordStickBean
                        if (body.isNotEmpty()){
                            try {
                                // The bytes are decoded with the platform default charset. A body
                                // that parses to null makes the !! below throw, which the catch
                                // turns into not handled.
                                val specBean = gson.fromJson(String(body), ChordStickBean::class.java)
                                ChordStateController.dispatchStickAsync(specBean!!)
                            } catch (e: Throwable) {
                                isHandled = false
                            }
                        } else isHandled = false
                    }
                    ChordCmdEnum.ChordLyricDragReqCMD ->{
                        //歌词拖拽结果下发
                        //ChordDragBean
                        if (body.isNotEmpty()){
                            try {
                                // A parse failure reports not handled. An empty body skips
                                // dispatch and leaves the flag at true.
                                val specBean = gson.fromJson(String(body), ChordDragBean::class.java)
                                ChordStateController.dispatchDragAsync(specBean)
                            } catch (e: Throwable) {
                                isHandled = false
                            }
                        }
                    }
                    ChordCmdEnum.ChordRestartReqCMD ->{
                        //游戏重新开始
                        ChordStateController.scrollToStart()
                    }
                    ChordCmdEnum.ChordMusicPresetSyncReqCMD ->{
                        //预设乐谱同步
                        try {
                            // This local shadows the body parameter and is only logged, so the
                            // preset data goes nowhere else.
                            val body = String(body)
                            AppLogger.logWarn(tag,"----ChordMusicPresetSyncReqCMD:$body")
                        } catch (e: Throwable) {}
                    }
                    ChordCmdEnum.ChordStatusSyncReqCMD ->{
                        //固件弹唱状态同步
                        //ChordStatus
                        val bodyStr = String(body)
                        // The APM event carries the raw JSON under the key "json". An empty body
                        // sends an empty map, marked as failed.
                        val data = mutableMapOf<String, String>()
                        if (bodyStr.isNotEmpty()) {
                            data["json"] = bodyStr
                            // Malformed JSON yields null instead of throwing, and the null case is
                            // reported as a failed status event.
                            val chordStatus = try { gson.fromJson(bodyStr, ChordStatus::class.java) } catch (e: Exception) { null }

                            if (chordStatus != null) {
                                AppLogger.logWarn(tag, "parseStatusBody:" + ChordStatusEnum.findByType(chordStatus.status))
                                val status = chordStatus.status
                                // Each recognised status stores a GameInfo whose gameName is the
                                // firmware's id. Enter, preload, start and end mark the mode as
                                // GAME_CHORD; only exit marks it GAME_IDLE. An unrecognised status
                                // changes no state but is still reported as a success.
                                if (status == ChordStatusEnum.CHORD_ENTER.type) {
                                    AppLogger.logWarn(tag, "收到乐器进入")
                                    val model = GameInfo().apply { this.gameName = chordStatus.id; this.gameModel = GameModelEnum.GAME_CHORD }
                                    GameStateManager.setInstrumentGameInfo(model)
                                } else if (status == ChordStatusEnum.CHORD_PRELOAD.type) {
                                    AppLogger.logWarn(tag, "收到乐器弹唱资源预加载")
                                    val model = GameInfo().apply { this.gameName = chordStatus.id; this.gameModel = GameModelEnum.GAME_CHORD }
                                    GameStateManager.setInstrumentGameInfo(model)
                                } else if (status == ChordStatusEnum.CHORD_START.type) {
                                    AppLogger.logWarn(tag, "收到乐器弹唱开始")
                                    val model = GameInfo().apply { this.gameName = chordStatus.id; this.gameModel = GameModelEnum.GAME_CHORD }
                                    GameStateManager.setInstrumentGameInfo(model)
                                } else if (status == ChordStatusEnum.CHORD_END.type) {
                                    AppLogger.logWarn(tag, "收到乐器弹唱结束")
                                    // End first hands the whole status to the controller's
                                    // preload, then records the chord game info.
                                    ChordStateController.postPreload(chordStatus)
                                    val model = GameInfo().apply { this.gameName = chordStatus.id; this.gameModel = GameModelEnum.GAME_CHORD }
                                    GameStateManager.setInstrumentGameInfo(model)
                                } else if (status == ChordStatusEnum.CHORD_EXIT.type) {
                                    AppLogger.logWarn(tag, "乐器退出弹唱玩法")
                                    val model = GameInfo().apply { this.gameName = chordStatus.id; this.gameModel = GameModelEnum.GAME_IDLE }
                                    GameStateManager.setInstrumentGameInfo(model)
                                }
                                ApmReporter.report(ApmEventNames.chordFirmwareStatusEvent, data, true, 0L, "")
                            } else {
                                ApmReporter.report(ApmEventNames.chordFirmwareStatusEvent, data, false, 0L, "")
                            }
                        } else {
                            ApmReporter.report(ApmEventNames.chordFirmwareStatusEvent, data, false, 0L, "")
                        }
                    }
                    ChordCmdEnum.ChordTouchChangeReqCMD ->{
                        //流水灯状态下发
                        try {
                            val raws = String(body)
                            if (raws.isNotEmpty()) {
                                // The TypeToken keeps the Int element type at runtime for Gson.
                                // For example, a body of [1,0,1] becomes a mutable list 1, 0, 1
                                // for the controller. Parse errors, and a null result that fails
                                // on toMutableList, fall into the catch.
                                val result = gson.fromJson<List<Int>>(raws, object : TypeToken<List<Int>>() {}.type)
                                ChordStateController.postResultAsync(result.toMutableList())
                            }
                        } catch (e: Exception) {
                            isHandled = false
                        }
                    }
                    else ->{
                        // Catches enum values that are in the map but have no branch above.
                        isHandled = false
                    }
                }
                // Resumes only while the caller is still waiting. Any exception from resume is
                // swallowed so the IO coroutine itself does not fail.
                try{ if (continuation.isActive) continuation.resume(isHandled)}catch (e:Exception){e.message}
            }
        }
    }
}
