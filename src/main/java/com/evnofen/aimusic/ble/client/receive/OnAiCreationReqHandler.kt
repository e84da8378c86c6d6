/*
 * Handles AI-creation commands received over BLE. handleCommand suspends the caller, switches to
 * the main thread, looks up the little-endian header value in
 * BLEServiceRequestHandler.aiCreationMap, and resumes with true when the command is handled or
 * false otherwise. A status sync request updates the instrument game model. When the app is idle,
 * it shows a confirm dialog guarded by AiSyncGuard that either opens the AI works page or replies
 * with status 0. Chord, YiDiao and BPM requests are forwarded raw to Flutter, and an empty
 * response is sent only once Flutter calls back. Every resume is preceded by an isActive check.
 */
package com.evnofen.aimusic.ble.client.receive

import app.game.GameInfo
import app.game.GameStateManager
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.features.components.CommonVerticalBottomDialog
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterPage
import com.evnofen.aimusic.flutter.flutterChannel.FlutterChannelHolder
import com.evnofen.aimusic.flutter.flutterChannel.ReceiveBluetoothCommnad
import com.evnofen.aimusic.game.GameModelEnum
import com.evnofen.aimusic.main.AiCreateMode
import com.evnofen.aimusic.proto.aiCreation.AiCreationStatusSyncReq
import com.evnofen.aimusic.proto.aiCreation.OnChordInputRsp
import com.evnofen.aimusic.proto.aiCreation.UpdateAiCreationBpmRsp
import com.evnofen.aimusic.proto.aiCreation.UpdateAiCreationYiDiaoRsp
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.cmd.AiCreationEnum
import com.evnofen.aimusic.solo.ai.AiSyncGuard
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.runOnMain
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Ai creation cmdhandler
 */
class OnAiCreationReqHandler private constructor(
) :
    CommandHandler {
    val tag = OnAiCreationReqHandler::class.java.simpleName

    companion object {
        /**
         * The constructor is private, so this lazily created singleton is the only instance.
         */
        val instance: OnAiCreationReqHandler by lazy {
            OnAiCreationReqHandler()
        }
    }

    /**
     * Only headerCmdIntLittleEndian and body are read. The caller stays suspended until the
     * main-thread block, or the outer catch, resumes the continuation.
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
    ): Boolean = suspendCancellableCoroutine { continuation ->
        var result = true
        // Catches exceptions thrown by the runOnMain call itself and resumes with false, so the
        // caller is not left suspended.
        try {
            runOnMain {
                // Null when the header value is not an AI-creation command. That case resumes with
                // false in the else-if branch below.
                val cmd = BLEServiceRequestHandler.aiCreationMap[headerCmdIntLittleEndian]
                if (cmd != null) {
                    when (cmd) {
                        AiCreationEnum.AiCreationStatusSyncReqCMD -> {
                            // If the body cannot be parsed, the handler resumes with false and
                            // returns before touching any game state or UI.
                            val req = try {
                                AiCreationStatusSyncReq().apply {
                                    fromByteArray(body)
                                }
                            } catch (e: Exception) {
                                if (continuation.isActive) {
                                    continuation.resume(false)
                                }
                                // Returning here skips the shared resume after the when, so the
                                // continuation is resumed only once on this path.
                                return@runOnMain
                            }
                            // update ui mode
                            if (req.status == 0) {
                                // 关闭 外部AI创作，直接发状态切换到钢琴模式
                                GameStateManager.setInstrumentGameInfo(
                                    GameInfo().apply {
                                        // Status 0 resets the instrument model to idle and asks
                                        // Flutter to close the AI creation page, with an empty
                                        // callback.
                                        gameModel = GameModelEnum.GAME_IDLE
                                    }
                                )
                                FlutterChannelHolder.channel?.closeAiCreationPage {}
                            } else {
                                // AI创作流程过来，进入AI创作状态
                                GameStateManager.setInstrumentGameInfo(
                                    GameInfo().apply {
                                        // The instrument model is set first. The check below reads
                                        // appGameInfo, which is separate state describing what the
                                        // app is showing.
                                        gameModel = GameModelEnum.GAME_AI_CREATION
                                    }
                                )
                                // There are three outcomes. If the app is already in AI creation,
                                // Flutter is told the state is on. If the app model is idle or
                                // null, the dialog flow runs. Any other app model is left alone.
                                if (GameStateManager.appGameInfo.gameModel?.castType != GameModelEnum.GAME_AI_CREATION.castType) {
                                    // 如果当前没有在AI创作页，弹出选择框
                                    if (GameStateManager.appGameInfo.gameModel?.castType == GameModelEnum.GAME_IDLE.castType || GameStateManager.appGameInfo.gameModel?.castType == null) {
                                        // 获取全局锁，失败则不处理
                                        if (AiSyncGuard.tryLock()) ScopeLauncher.launchMain {
                                            // The dialog needs an activity. Without one the lock
                                            // is released before returning, otherwise later sync
                                            // requests would fail tryLock.
                                            val activity = AppManager.resumedActivity ?: run {
                                                AiSyncGuard.unlock()
                                                return@launchMain
                                            }
                                            // The finally block releases the lock whether the
                                            // dialog completes, throws or is cancelled.
                                            try {
                                                // The dialog runs in its own launched coroutine. The
                                                // outer continuation has therefore already been
                                                // resumed with true before the user answers.
                                                val ret = CommonVerticalBottomDialog.showConfirmDialog(
                                                        activity,
                                                        "AI创作",
                            "监测到已在琴上发起AI创作流程，即将跳转AI创作页",
                                                        "立即前往",
                                                        "退出创作",
                                                        true,
                                                        false
                                                )
                                                // A true result opens the AI works page; a false
                                                // result tells the instrument the user declined.
                                                if (ret) {
                                                    // 再判一次是否已在AI创作页
                                                    val tempGameInfo = GameStateManager.appGameInfo
                                                    // Rechecked because the app may have entered AI
                                                    // creation while the dialog was open, which would
                                                    // make opening the page redundant.
                                                    if (tempGameInfo.gameModel?.castType == GameModelEnum.GAME_AI_CREATION.castType) {
                                                        // 已经在 AI 创作页了，不处理
                                                    } else {
                                                        // The resumed activity is read again since it can
                                                        // change while the dialog is shown. If none is
                                                        // resumed, no page is opened.
                                                        AppManager.resumedActivity?.let { resumedActivity ->
                                                            FlutterBootsHelper.openPageWhenEngineReady(
                                                                resumedActivity,
                                                                FlutterPage.AiWorksPage,
                                                                mutableMapOf<String, Any>().apply {
                                                                    // Opens the page in normal mode, passed as the
                                                                    // "mode" argument.
                                                                    put("mode", AiCreateMode.normal.mode)
                                                                }
                                                            )
                                                        }
                                                    }
                                                } else {
                                                    // Status 0 signals to the instrument that AI
                                                    // creation was declined. It is sent with High
                                                    // priority.
                                                    val req = AiCreationStatusSyncReq()
                                                    req.status = 0
                                                    // reply user choose
                                                    SendDataWholeHelper.sendRequest(
                                                        req, priorityEnum = PriorityEnum.High
                                                    )
                                                }
                                            } finally {
                                                AiSyncGuard.unlock()
                                            }
                                        }
                                    } else {
                                        // 其余页面不处理
                                    }
                                } else {
                                    // The app is already on the AI creation page, so only the
                                    // Flutter state is switched on and no dialog is shown.
                                    FlutterChannelHolder.channel?.setAiCreationState(true) {}
                                }
                            }

                        }
                        AiCreationEnum.OnChordInputReqCMD -> {
                            // The raw body goes to Flutter unparsed. If the channel is null,
                            // nothing is forwarded and no response is sent, yet the handler still
                            // resumes with true.
                            FlutterChannelHolder.channel?.forwardBluetoothCommand(
                                body,
                                ReceiveBluetoothCommnad.UPDATEAICREATIONUSERCHORDINPUT
                            ) {
                                // The empty response is sent from the IO scope, only after Flutter
                                // invokes the callback.
                                ScopeLauncher.launchIo {
                                    SendDataWholeHelper.sendRequest(OnChordInputRsp(), true)
                                }
                            }
                        }
                        // Same forward-then-respond pattern as the chord input, using the YiDiao
                        // command and response.
                        AiCreationEnum.UpdateAiCreationYiDiaoReqCMD -> {
                            FlutterChannelHolder.channel?.forwardBluetoothCommand(
                                body,
                                ReceiveBluetoothCommnad.UPDATEAICREATIONYIDIAO
                            ) {
                                ScopeLauncher.launchIo {
                                    SendDataWholeHelper.sendRequest(UpdateAiCreationYiDiaoRsp(), true)
                                }
                            }
                        }
                        // Same pattern again, for BPM updates.
                        AiCreationEnum.UpdateAiCreationBpmReqCMD -> {
                            FlutterChannelHolder.channel?.forwardBluetoothCommand(
                                body,
                                ReceiveBluetoothCommnad.UPDATEAICREATIONBPM
                            ) {
                                ScopeLauncher.launchIo {
                                    SendDataWholeHelper.sendRequest(UpdateAiCreationBpmRsp(), true)
                                }
                            }
                        }
                        else -> {
                            // A command present in the map but with no branch here is reported as
                            // unhandled.
                            result = false
                        }
                    }
                    // This resume is reached for every matched command except a failed status
                    // parse.
                    try {
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                } else if (continuation.isActive) {
                    // No AI-creation command matched: the caller gets false and sends the error reply.
                    continuation.resume(false)
                }
            }
        } catch (e: Exception) {
            tag.toString()
            e.toString()
            // Resumes with false only if the continuation has not already been resumed.
            try {
                if (continuation.isActive) {
                    continuation.resume(false)
                }
            } catch (e: Exception) {
                e.message
            }

        }
    }
}
