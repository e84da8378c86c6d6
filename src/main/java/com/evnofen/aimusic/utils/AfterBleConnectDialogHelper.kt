/*
 * Runs the steps after a Bluetooth connection succeeds and decides whether to show a one-time WiFi
 * prompt. onConnectSuccess records the instrument's game mode and the time since the last
 * disconnect, and may run a MIDI cache check first. It then calls notifyConnectSuccess, which
 * posts the connected event and, after a one-second delay, runs checkNextTipsDialog. Each path
 * through that check that gets past its first guards ends in trySyncFavoriteData, which starts a
 * music score sync on the IO scope. The flags checking, favoriteSynced and favoriteSyncing are
 * shared across these calls and gate repeat work.
 */
package com.evnofen.aimusic.utils

import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.base.record.BaseCameraRecordActivity
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.cache.MidiCacheManager
import com.evnofen.aimusic.features.chord.ChordMidiActivity
import com.evnofen.aimusic.features.components.CommonVerticalBottomDialog
import com.evnofen.aimusic.features.peripheralSetting.PeripheralSettingActivity
import com.evnofen.aimusic.features.upgrade.PeripheralUpgradeActivity
import com.evnofen.aimusic.game.GameModelEnum
import com.evnofen.aimusic.solo.ai.AiCreationSyncHelper
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import com.evnofen.aimusic.wifi.client.WifiSettingActivity
import app.game.GameInfo
import app.game.GameStateManager
import logging.Logger
import events.BleConnectedEvent
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import unnamed.MusicScoreManager

object AfterBleConnectDialogHelper {
    val tag = "AfterBleConnectDialogHelper"
    /**
     * True from the start of a check until it finishes, including while the dialog is suspended. A
     * second check that arrives meanwhile returns early unless it comes from the settings page.
     */
    private var checking = false

    fun getChecking(): Boolean {
        return checking
    }

    /**
     *  蓝牙连接后延迟一秒，检查是否需要弹出WiFi连接提示
     */
    fun showTipsDialog() {
        //建立好连接缓冲一秒
        ScopeLauncher.launchMain {
            delay(1000)
            checkNextTipsDialog(CheckType.AfterBleConnected)
        }
    }

    suspend fun checkNextTipsDialog(fromType: CheckType) {
        // Nothing here retries later, so a check skipped during a MIDI update only runs again when
        // something calls this method.
        if (BleController.getConnectStatus() != ConnectStatusEnum.Connected || MidiCacheManager.midiUpdating) {//设备连接断开不显示弹框
            return
        }
        //演奏中
        if (AppManager.getTopActivity() is BaseCameraRecordActivity) {
            return
        }
        // 弹框检查过程中 或 在主动设置页面 或 在演奏页面 或 在升级页 或 在wifi配置页 不弹框
        if (fromType != CheckType.PeripheralSettingActivity //非设置页过来，可以继续
            && (checking || AppManager.getTopActivity() is ChordMidiActivity || AppManager.getTopActivity() is PeripheralSettingActivity || AppManager.getTopActivity() is PeripheralUpgradeActivity || AppManager.getTopActivity() is WifiSettingActivity)
        ) {
            // The check is blocked here but sync still runs. With ChordMidiActivity on top, sync
            // runs in its run-once mode. Otherwise it runs in the mode that repeats unless a sync
            // is already running.
            if (AppManager.getTopActivity() is ChordMidiActivity) {
                trySyncFavoriteData(true)
            } else {
                trySyncFavoriteData(false)
            }
            return
        }
        // This is set before the suspending dialog call, so a check that starts while the dialog
        // is open sees the flag.
        checking = true
        if (DeviceModel.bindingLive.value == true) { //已绑定 直接同步
            trySyncFavoriteData(true)
            checking = false
            return
        }
        val datastore = DatastoreHelper.getInstance()
        val hasVisit = datastore.getBoolean(DataStoreEnum.VISIT_WIFI_CONNECT_DIALOG, false)
        if (hasVisit == true) { //已展示过弹框 直接同步
            trySyncFavoriteData(true)
            checking = false
            return
        }
        // A check started by the connection itself never shows the dialog. Only the Default or
        // settings-page types reach it.
        if (fromType == CheckType.AfterBleConnected) { //手机连接成功 不弹框，不走下一步
            trySyncFavoriteData(true)
            checking = false
            return
        }
        // Saved only here, where the dialog is shown, so the prompt is shown once.
        DatastoreHelper.getInstance().saveBoolean(DataStoreEnum.VISIT_WIFI_CONNECT_DIALOG, true, false)
        val result = CommonVerticalBottomDialog.showConfirmDialog(
            AppManager.getTopActivity(),
            "WIFI连接",
            "为了完整体验弹唱、演奏、AI创作等玩法，请先为乐器连接WiFi",
            "立即前往",
            "稍后",
            false
        )
        // Confirming opens WiFi settings and starts the repeatable sync. Declining starts the
        // run-once sync.
        if (result) {
            WifiSettingActivity.start()
            trySyncFavoriteData(false)
        } else {
            trySyncFavoriteData(true)
        }
        checking = false
    }

    fun notifyConnectSuccess(
        castType: Int,
        isReConnect: Boolean,
        appModel: GameModelEnum,
        interval: Long
    ) {
        showTipsDialog()
        AiCreationSyncHelper.instance.onBleConnect(castType)
        EventBus.getDefault().post(
            BleConnectedEvent(isReConnect, appModel, interval)
        )
    }

    /**
     * Interval example: a disconnect stored at 10000 ms and now at 12500 ms give 2500. If
     * getConnectTimeout() is at least 2500 and the reconnect window is enabled, the MIDI check is
     * skipped. With no stored disconnect time, the interval stays 0. Since 0 is outside
     * 1..timeout, the MIDI check then runs.
     */
    fun onConnectSuccess(isReConnect: Boolean, castType: Int) {
        val gameInfo = GameInfo()
        gameInfo.setGameModelByCastType(castType)
        GameStateManager.setInstrumentGameInfo(gameInfo)
        // This reads the app's game info, not the instrument info set just above, and falls back
        // to GAME_IDLE when no model is set.
        val appModel = GameStateManager.appGameInfo.gameModel ?: GameModelEnum.GAME_IDLE
        var interval = 0L
        val lastDisconnectTime = BleController.getDisconnectTime()
        if (lastDisconnectTime > 0L) {
            interval = System.currentTimeMillis() - lastDisconnectTime
        }
        Logger.info(tag, "lastDisconnect:$lastDisconnectTime interval:$interval")
        Logger.info(tag, "App castType $appModel")
        DeviceModel.afterOnConnectSuccess()
        val withinWindow =
            interval in 1..BleController.getConnectTimeout() && BleController.isReconnectWindowEnabled()
        Logger.info(tag, "withinWindow $withinWindow")
        //新超时窗口，midi不做处理
        if (!withinWindow) {
            Logger.debug(tag, "checkDeviceMidiNeedUpdate start")
            MidiCacheManager.checkDeviceMidiNeedUpdate {
                Logger.debug(tag, "checkDeviceMidiNeedUpdate complete")
                // The check may call back from its IO work; the connect flow goes on on the main thread.
                ScopeLauncher.launchMain { notifyConnectSuccess(castType, isReConnect, appModel, interval) }
            }
        } else {
            notifyConnectSuccess(castType, isReConnect, appModel, interval)
        }
    }

    /**
     * Once true, the run-once sync mode does nothing until setFavoriteSynced(false) is called.
     */
    private var favoriteSynced = false
    /**
     * Cleared only through setFavoriteSyncing. While it is true, the repeatable sync mode is
     * skipped.
     */
    private var favoriteSyncing = false

    fun setFavoriteSyncing(isSyncing: Boolean) {
        favoriteSyncing = isSyncing
    }

    fun setFavoriteSynced(isSynced: Boolean) {
        favoriteSynced = isSynced
    }

    /**
     * With isShowDialog true, sync runs at most once until favoriteSynced is reset. It also sets
     * favoriteSyncing, so later false calls are skipped. With false, sync runs whenever
     * favoriteSyncing is clear.
     */
    fun trySyncFavoriteData(isShowDialog: Boolean) {
        if (isShowDialog) {
            if (favoriteSynced) {
                return
            }
            favoriteSynced = true
            favoriteSyncing = true
            ScopeLauncher.launchIo {
                MusicScoreManager.autoSyncMusic(true)
            }
        } else {
            if (favoriteSyncing) {
                return
            }
            favoriteSyncing = true
            ScopeLauncher.launchIo {
                MusicScoreManager.autoSyncMusic(false)
            }
        }
    }
}
