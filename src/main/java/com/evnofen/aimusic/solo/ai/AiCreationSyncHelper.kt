/*
 * Reacts to the keyboard's reported game mode by syncing AI creation state between the instrument,
 * the app's Flutter side and the user. It compares the incoming cast type with the current mode in
 * GameStateManager.appGameInfo. If both are already in AI creation, or the keyboard has just left
 * it, Flutter is told through aiCreationModelSync. If the app is idle or has no mode, a dialog
 * offers to open the AI works page or to send an exit request back to the instrument.
 */
package com.evnofen.aimusic.solo.ai

import app.game.GameStateManager
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.features.components.CommonVerticalBottomDialog
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterPage
import com.evnofen.aimusic.flutter.flutterChannel.FlutterChannelHolder
import com.evnofen.aimusic.game.GameModelEnum
import com.evnofen.aimusic.main.AiCreateMode
import com.evnofen.aimusic.proto.aiCreation.AiCreationStatusSyncReq
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.runOnMain

class AiCreationSyncHelper private constructor() {
    private val logTag = "AiCreationSyncHelper"
    companion object {
        /**
         * Lazy singleton; the private constructor makes this the only instance, and Kotlin's
         * default lazy initialises it once even under concurrent first access.
         */
        val instance: AiCreationSyncHelper by lazy { AiCreationSyncHelper() }
    }
    /**
     * All work is posted to the main thread. When the keyboard reports AI creation but the app is
     * in a mode other than AI creation or idle, nothing happens.
     */
    fun onBleConnect(castType: Int) {
        runOnMain {
            if (castType == GameModelEnum.GAME_AI_CREATION.castType) {
                // 监测到琴已经发起ai创作流程
                // 通知flutter
                if(GameStateManager.appGameInfo.gameModel?.castType== GameModelEnum.GAME_AI_CREATION.castType){
                    // 已经在ai创作流程中
                    FlutterChannelHolder.get()?.aiCreationModelSync(true){}
                }else if(GameStateManager.appGameInfo.gameModel?.castType== GameModelEnum.GAME_IDLE.castType
                    || GameStateManager.appGameInfo.gameModel == null){
                    // A coroutine is launched here so the dialog result can be awaited without
                    // blocking the main thread.
                    ScopeLauncher.launchMain {
                        val needExitCreation = CommonVerticalBottomDialog.showConfirmDialog(
                            AppManager.getTopActivity(),
                            "AI创作",
                            "监测到已在琴上发起AI创作流程，即将跳转AI创作页",
                            "立即前往",
                            "退出创作",
                            false,
                            true,
                        )
                        if(needExitCreation){
                            // Rechecked after the dialog because the game mode may have switched
                            // to AI creation while it was open, which would open the page twice.
                            if(GameStateManager.appGameInfo.gameModel?.castType!= GameModelEnum.GAME_AI_CREATION.castType){
                                FlutterBootsHelper.openPageWhenEngineReady(
                                    AppManager.getTopActivity(), FlutterPage.AiWorksPage,
                                    mutableMapOf<String, Any>().apply {
                                        put("mode", AiCreateMode.normal.mode)
                                    }
                                )
                            }
                        }else {
                            // 通知退出ai创作
                            SendDataWholeHelper.sendRequest(AiCreationStatusSyncReq().apply {
                                status = 0
                            }, priorityEnum = PriorityEnum.High)
                        }
                    }
                }
            } else {
                // 监测到琴从ai创作流程出来
                // 通知flutter
                if(GameStateManager.appGameInfo.gameModel?.castType== GameModelEnum.GAME_AI_CREATION.castType){
                    // 已经在ai创作流程中
                    FlutterChannelHolder.get()?.aiCreationModelSync(false){}
                }
            }

        }
    }

}
