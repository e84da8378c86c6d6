/*
 * Keeps the Application instance for later lookup and runs app-wide startup once, in a fixed
 * order: it stores the application, registers the context, then sets up the app manager, SDKs, BLE
 * and Wi-Fi command maps, the BLE controller and the AI result model.
 */
package com.evnofen.aimusic

import android.annotation.SuppressLint
import android.app.Application
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.sdk.SdkManager
import com.evnofen.aimusic.solo.ai.AiResViewModel
import com.evnofen.aimusic.wifi.service.WifiServiceRequestHandler
import context.AppContext

object AppInitializer {
    /**
     * Stays null until initialize runs, so getApplication returns null if called before that
     * point.
     */
    private var application: Application? = null

    fun getApplication(): Application? {
        return application
    }

    @SuppressLint("SuspiciousIndentation")
    fun initialize(application: EvnofenApplication) {
        AppInitializer.application = application
        AppContext.setContext(application)
        AppManager.init(application)
        SdkManager.initSdks(application)
        // 加载客户端指令集
        BLEServiceRequestHandler.initCmdMaps()
        WifiServiceRequestHandler.initFavoriteCmdMap()
        BleController.init(application)
        AiResViewModel.init()
    }
}
