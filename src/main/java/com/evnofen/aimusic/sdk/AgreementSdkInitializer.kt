/*
 * androidx.startup initializer that brings up configuration loading, Bluetooth, Wi-Fi, playback,
 * monitoring and activity callbacks. create marks progress in the shared initState counter, starts
 * configuration loading on a background coroutine and runs the rest synchronously on the calling
 * thread. Because the coroutine is not awaited, initState can reach 2 while remote config, the
 * updater and Wi-Fi config are still loading. WifiConfigCmsCallback reloads Wi-Fi settings each
 * time the CMS resource is activated.
 */
package com.evnofen.aimusic.sdk

import android.app.Activity
import android.content.Context
import com.evnofen.aimusic.AppInitializer
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.AppForegroundTracker
import com.evnofen.aimusic.base.cms.AgcConfigManager
import com.evnofen.aimusic.base.cms.ConfigListener
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.BleOpenHelper
import com.evnofen.aimusic.cache.MidiCacheManager
import com.evnofen.aimusic.exoplayer.AudioPlayerManager
import com.evnofen.aimusic.proto.deviceManager.WifiSettingService
import com.evnofen.aimusic.setting.FingerChordHelper
import com.evnofen.aimusic.upgrade.UpgradeManager
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.wifi.client.WifiClientHelper
import logging.Logger
import kb.LocalConfig
import config.ConfigHelper
import app.tracking.LogServer
import com.clj.fastble.BleManager
import androidx.startup.Initializer as SdkInitializer
import com.clj.fastble.scan.BleScanRuleConfig

class AgreementSdkInitializer : SdkInitializer<Boolean> {

    private val tag = "AgreementSdkInitializer"

    companion object {
        /**
         * initState is 0 before create runs, 1 while it runs and 2 once its synchronous steps
         * finish; readInitState returns the same value.
         */
        @JvmStatic
        var initState:Int = 0
        fun readInitState():Int{
            return initState
        }
    }

    /**
     * The empty list declares no prerequisite initializers, so startup may run this one in any
     * order relative to the others.
     */
    override fun dependencies(): List<Class<out SdkInitializer<*>>> {
        return mutableListOf()
    }

    override fun create(context: Context): Boolean {
        Logger.info(tag, "create start")
        initState = 1
        // This block runs asynchronously, so create continues without waiting for it.
        ScopeLauncher.launchOnCore {
            LocalConfig.getInstance().init()
            // 加载Agc配置
            AgcConfigManager.addResListener("cms_wifi_config", WifiConfigCmsCallback())
            // The listener is added before the refresh so that an activation triggered by this
            // refresh can reach WifiConfigCmsCallback.
            AgcConfigManager.refreshConfig()

            ScopeLauncher.withMainContext {
                // Updater
                AppInitializer.getApplication()?.let { UpgradeManager.getInstance().initUpdater(it) }
            }
            // Loads Wi-Fi settings once here; later activations reload them through
            // WifiConfigCmsCallback.
            WifiSettingService.loadWifiConfig()
        }

        // 注册蓝牙状态改变监听
        BleOpenHelper.registerBluetoothReceiver(context)

        // Skipped entirely when no Application is available.
        AppInitializer.getApplication()?.apply {
            BleManager.getInstance().init(this)


            // 初始化播放器
            AudioPlayerManager.initialize(this)
        }
        // The scan rule restricts scans to devices advertising the service UUID that BleController
        // provides.
        val scanRuleConfig = BleScanRuleConfig.Builder()
                .setServiceUuids(arrayOf(BleController.getServiceUuid()))
                .build()
        BleManager.getInstance().initScanRule(scanRuleConfig)
        // The reconnect interval and the operation timeout are both 5000 ms.
        BleManager.getInstance()
                .enableLog(true) // 是否开启断开后自动重连
                .setReConnectCount(3, 5000) //重连次数和重连间隔时间
                .setOperateTimeout(5 * 1000) //设置蓝牙操作超时时间

        // 初始化Wifi连接Receiver
        WifiClientHelper.registerWifiReceiver()

        // 初始化指法资源文件
        FingerChordHelper.populateMaps()

        /**
         * 应用性能监控
         */
        ApmReporter.init(context)

        // 初始化配置
        ConfigHelper.init()

        // 注册activity callback
        registerActivityCallbacks()

        //加载midi Config Agc配置
        MidiCacheManager.loadMidiConfig()

        // Reached only if no earlier step throws; otherwise initState stays at 1.
        initState = 2

        Logger.info(tag, "create end")
        // androidx.startup caches this true as the initializer's result.
        return true
    }

    /**
     * Lifecycle listener whose foreground and background hooks only defer to the adapter; the
     * first created activity posts a fixed log event.
     */
    class ActivityCallback : AppForegroundTracker.LifecycleListenerAdapter() {
        override fun onEnterBackground(activity: Activity?) {
            super.onEnterBackground(activity)
        }

        override fun onEnterForeground(activity: Activity?) {
            super.onEnterForeground(activity)
        }

        override fun onFirstCreated(activity: Activity?) {
            LogServer.postLogs("ih_sys", "1012", null)
        }
    }

    /**
     * Each call adds a new listener instance, and create calls this once.
     */
    private fun registerActivityCallbacks() {
        AppManager.addCallback(ActivityCallback())
    }

    /**
     * Reloads Wi-Fi settings whenever the cms_wifi_config resource is activated.
     */
    class WifiConfigCmsCallback : ConfigListener(){
        override fun onConfigActived() {
            WifiSettingService.loadWifiConfig()
        }
    }
}
