/*
 * Handles preset-manager commands arriving over BLE. `send` looks up the command id from the
 * header in `BLEServiceRequestHandler`'s map and dispatches on it. It then resumes the suspended
 * caller with whether the command was handled. For a chord reset, it decodes the body, reloads the
 * default chord keys, queues a response carrying them, and applies that response to
 * `PreinstallConfig` when the idle cast type is requested. One shared instance is created lazily.
 */
package com.evnofen.aimusic.debug

import com.evnofen.aimusic.base.cms.DefaultChordsKeyConfigViewModel
import com.evnofen.aimusic.ble.client.receive.CharacteristicType
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.ble.service.CmdSender
import com.evnofen.aimusic.game.GameModelEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.castModelPresetManager.ResetChordItemsReq
import com.evnofen.aimusic.proto.castModelPresetManager.ResetChordItemsRsp
import com.evnofen.aimusic.proto.cmd.CastModelPresetManagerEnum
import com.evnofen.aimusic.setting.bean.PreinstallConfig
import logging.Logger
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class CastModelPresetManager private constructor() : CmdSender {

    companion object {
        /**
         * The delegated private property still gets a JVM getter named `getInstance`, so it is
         * renamed to avoid clashing with the public function below.
         */
        @get:JvmName("instanceLazy")
        private val instance by lazy { CastModelPresetManager() }
        fun getInstance() = instance
    }

    val tag = "CastModelPresetManager"

    /**
     * Resumes with true only for a known, handled command id; `body` holds the encoded request.
     */
    override suspend fun send(
        headerCmd: ByteArray,
        body: ByteArray,
        characteristicType: CharacteristicType,
        seqId: Int?
    ): Boolean = suspendCancellableCoroutine { continuation ->

        val cmd =
            BLEServiceRequestHandler.castModelPresetManagerMap[ByteUtils.getCmdId(headerCmd)]
        // 未知命令时以 false 恢复协程
        if (cmd != null) {
            val result = when (cmd) {
                // 重置和弦按键：回复默认的 7 键和 21 键配置
                CastModelPresetManagerEnum.RestChordItemsReqCmd -> {
                    val resetChordItemsReq = ResetChordItemsReq()
                    resetChordItemsReq.fromByteArray(body)
                    val default = DefaultChordsKeyConfigViewModel
                    // Reload runs before the latest 7-key and 21-key lists are read, so the
                    // response carries freshly loaded defaults.
                    DefaultChordsKeyConfigViewModel.reload()

                    val resetChordItemsRsp = ResetChordItemsRsp()
                    // The mode and cast type are echoed from the request unchanged.
                    resetChordItemsRsp.chordMode = resetChordItemsReq.chordMode
                    resetChordItemsRsp.castType = resetChordItemsReq.castType
                    // `toMutableList` copies, so the response does not share the view model's
                    // lists.
                    resetChordItemsRsp.chordSeven = default.latestDefault7Keys.toMutableList()
                    resetChordItemsRsp.chordTwentyOne = default.latestDefault21Keys.toMutableList()

                    Logger.d(
                        tag,
                        "chordSeven:${resetChordItemsRsp.chordSeven?.joinToString() ?: ""}"
                    )
                    Logger.d(
                        tag,
                        "chordTwentyOne:${resetChordItemsRsp.chordTwentyOne?.joinToString() ?: ""}"
                    )
                    // The response is queued for every cast type; only the local apply below
                    // depends on idle mode.
                    BleSendDataHelper.instance
                        .enqueue( resetChordItemsRsp)

                    // 当设置的是空闲模式
                    if (
                        resetChordItemsReq.castType == GameModelEnum.GAME_IDLE.castType
                    ) {
                        // 通知
                        PreinstallConfig.getInstanceLazy().applyChordItems(resetChordItemsRsp)
                    }
                    true
                }

                else -> false
            }

            try {
                // Resuming only while active skips continuations already cancelled.
                if (continuation.isActive) {
                    continuation.resume(result)
                }
            } catch (e: Exception) {
                e.message
            }
        } else if (continuation.isActive) {
            continuation.resume(false)
        }
    }

}
