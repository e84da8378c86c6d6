/*
 * Singleton that holds the state of the connected BLE device, mostly in LiveData that the UI
 * observes. A device-info request fills the cached DeviceInfoBean, the upgrade info, SN,
 * brightness, version and resource-sync flag, and reports an APM event. Retrying wrappers repeat
 * the device-info and preset requests. afterOnConnectSuccess depends on that cached bean for
 * binding and upgrade checks, so it only does work after a successful device-info fetch. reset
 * returns every field to its start value and cancels the battery poll. Writes go through
 * postValue, so reading a LiveData's value right after a write can still return the older value.
 */
package com.evnofen.aimusic.ble.client.deviceInfo

import androidx.lifecycle.MutableLiveData
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.DeviceBindLimitHelper
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.enumtype.ScreenBrightLevel
import com.evnofen.aimusic.features.components.CommonVerticalBottomDialog
import com.evnofen.aimusic.features.login.LoginService
import com.evnofen.aimusic.features.login.MusicInstrumentType
import com.evnofen.aimusic.features.peripheralSetting.DeviceNameViewModel
import com.evnofen.aimusic.features.peripheralSetting.PeripheralSettingViewModel
import com.evnofen.aimusic.features.upgrade.DeviceVersionInfo
import com.evnofen.aimusic.proto.appInfoManager.AppInfoManagerService
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.deviceManager.DeviceService
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceInfoBean
import com.evnofen.aimusic.upgrade.MandatoryUpgradeManager
import com.evnofen.aimusic.upgrade.MandatoryUpgradeResult
import com.evnofen.aimusic.upgrade.VersionComponentBean
import com.evnofen.aimusic.utils.DeviceUpgradeCheckHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import logging.Logger

/**
 * 外接设备信息管理器
 *
 * 管理当前连接的 BLE 设备的各种状态信息：
 * - 设备基本信息（SN、版本、型号等）
 * - 升级状态（是否需要升级、目标版本）
 * - 电量信息
 * - 屏幕亮度设置
 * - 绑定状态
 *
 * @see BleController
 * @see DeviceService
 */
object DeviceModel {
    val logTag = "DeviceModel"
    private val defaultUpgradeInfo = DeviceVersionInfo.getDefault()
    /**
     * Only setUpgradeInfo and reset write this, and neither ever posts null.
     */
    private val upgradeInfoLive = MutableLiveData(defaultUpgradeInfo)
    val bindingLive = MutableLiveData(false)
    val powerLive = MutableLiveData(0)

    val countLive = MutableLiveData(0)

    /** Resource sync is enabled once the device has answered a device-info request. */
    private val resSyncEnabledLive = MutableLiveData(false)

    fun getResSyncEnabledLiveData(): MutableLiveData<Boolean> = resSyncEnabledLive

    /**
     * Discards the result of the retrying request and passes a null timeout through to
     * DeviceService.
     */
    suspend fun requestDeviceInfo() {
        supGetDeviceInfoReqWrap(null)
    }

    fun getUpgradeInfo(): DeviceVersionInfo = upgradeInfoLive.value ?: defaultUpgradeInfo

    fun getUpgradeTarget(): VersionComponentBean = getUpgradeInfo().bean

    fun getUpgradeVersionName(): String = getUpgradeInfo().name

    val upgradeVersionName: String
        /**
         * The getter needs its own JVM name because the default name, getUpgradeVersionName, would
         * clash with the function of the same name.
         */
        @JvmName("upgradeVersionNameValue") get() = getUpgradeVersionName()

    /**
     * 设置升级信息，为空时使用默认信息
     */
    fun setUpgradeInfo(info: DeviceVersionInfo?) {
        // A null argument falls back to the default, so observers never receive null from this
        // call.
        upgradeInfoLive.postValue(info ?: defaultUpgradeInfo)
    }

    val hasUpgrade: Boolean
        get() = getUpgradeInfo().isValid()

    val isUpgradeRequired: Boolean
        /**
         * This is renamed for the same reason: the default getter name isUpgradeRequired() would
         * clash with the function below.
         */
        @JvmName("isUpgradeRequiredValue") get() = hasUpgrade

    fun isUpgradeRequired(): Boolean = hasUpgrade


    var isUpgradeCheckEnabled = true

    var lastDeviceName: String? = null
    var lastFirmwareVersion: String? = null

    /**
     * With no cached device info this yields "-1", which is the value after reset.
     */
    val buildTypeString: String
        get() = (deviceInfo?.buildType ?: -1).toString()

    /**
     * supGetDeviceInfoReq calls this one second after a response that arrives with an empty SN.
     */
    fun reportUnknownSn() {
        ApmReporter.reportExceptionSimple(
            ApmEventNames.snEmptyError,
            ""
        )

    }

    private var pollTask = Task.create()
    fun startPeriodicCheck() {
        // The guard stops a second schedule from stacking another poll while one is pending.
        if (pollTask.isScheduled) return
        // Delay and period are both 300000 ms (five minutes), so the first battery query goes out
        // five minutes after start, not at once.
        pollTask.schedule(5 * 60 * 1000L, 5 * 60 * 1000L, ConnectionCheckTask())
    }

    fun stopPeriodicCheck() {
        pollTask.cancel()
    }

    /**
     * reset fills this with the last applied battery level before it zeroes powerLive; setPower
     * clears it back to 0.
     */
    var previousPower: Int = 0
        private set

    /** SN码 Live 对象：外接 BLE 设备的 SN */
    @Suppress("MemberVisibilityCanBePrivate")
    val snLive = MutableLiveData("")

    val presetIdLive = MutableLiveData(0)
    val modeLive = MutableLiveData(0)
    val stateLive = MutableLiveData(0)

    /**
     * The starting value is the unsupported level, which supUpdateScreenBrightLevelReq turns away
     * without a request.
     */
    val brightnessLive = MutableLiveData(ScreenBrightLevel.unsupport.mode)

    /** The connected device's firmware version from its device info (0 until it arrives). */
    private val versionLive = MutableLiveData(0)
    fun getVersionLiveData(): MutableLiveData<Int> = versionLive

    /**
     * 设备信息请求协程挂起函数
     *
     * @param timeoutMs 请求超时时间
     */
    suspend fun supGetDeviceInfoReq(timeoutMs: Long?): Pair<Boolean, DeviceInfoBean?> {
        val startTime = System.currentTimeMillis()
        // Any non-null response counts as success here, with no check of an error code; a null
        // response becomes (false, null).
        val rspPair: Pair<Boolean, DeviceInfoBean?> =
            DeviceService.getDeviceInfoReqWrapper(timeoutMs)?.let { rsp ->
                // 使用 DeviceVersionInfo 封装版本信息
                val info = DeviceVersionInfo.fromDeviceInfo(rsp)
                // 更新升级信息
                setUpgradeInfo(info)

                // Nullable response fields become empty strings, so every map value is non-null.
                val map = info.toPrefixedMap().toMutableMap()
                map["isV2"] = rsp.isV2.toString()
                map["protoVersion"] = rsp.protoVersion?.toString() ?: ""
                map["sn"] = rsp.sn ?: ""
                map["type"] = rsp.type.toString()
                map["typeNum"] = rsp.typeName ?: ""
                map["utdid"] = rsp.utdid ?: ""

                ApmReporter.reportCustomEvent(
                    ApmEventNames.queryDeviceEvent,
                    map, true,
                    System.currentTimeMillis() - startTime, ""
                )

                // The bean is cached before the LiveData posts, and afterOnConnectSuccess reads it
                // later.
                deviceInfo = rsp

                var targetSn = rsp.sn ?: ""
                if (targetSn.isEmpty()) {
                    // When the SN is empty, the compact device key takes its place and the missing
                    // SN is still reported, one second later.
                    targetSn = DeviceNameViewModel.currentDeviceKeyCompact ?: ""
                    Task.postDelayed(1000) {
                        reportUnknownSn()
                    }
                }
                Logger.log(logTag, "targetSn:$targetSn")

                snLive.postValue(targetSn)
                brightnessLive.postValue(rsp.brightness)
                versionLive.postValue(rsp.version ?: 0)
                // This is the only place the sync flag turns true; reset sets it back to false.
                resSyncEnabledLive.postValue(true)
                true to rsp
            } ?: (false to null)

        if (!rspPair.first) {
            // A failed request sends an empty map with the message "rsp error".
            ApmReporter.reportCustomEvent(
                ApmEventNames.queryDeviceEvent,
                mutableMapOf(), false,
                System.currentTimeMillis() - startTime, "rsp error"
            )
        }
        return rspPair
    }

    /**
     * 设备信息请求协程挂起函数，带重试3次
     */
    suspend fun supGetDeviceInfoReqWrap(timeoutMs: Long?): Pair<Boolean, DeviceInfoBean?> {
        var rspPair = supGetDeviceInfoReq(timeoutMs)
        var retryCount = 0
        // The first call plus up to three retries makes four attempts at most; each failed attempt
        // reports its own failure event.
        while (!rspPair.first && retryCount < 3) {
            retryCount++
            rspPair = supGetDeviceInfoReq(timeoutMs)
        }
        return rspPair
    }

    /**
     * 设备预设配置请求协程挂起函数
     *
     * @param timeoutMs 请求超时时间
     */
    suspend fun supGetPreSetConfigReq(timeoutMs: Long?): Boolean {
        val rsp = DeviceService.getPreSetConfigReq(timeoutMs)
        // A null response or any code other than Success counts as failure, and settings are left
        // untouched.
        if (rsp?.code == ErrorCodeEnum.Success) {
            PeripheralSettingViewModel.updateData(rsp, false)
            return true
        }
        return false
    }

    suspend fun supGetPresetConfigReqWrap(timeoutMs: Long?): Boolean {
        var result = supGetPreSetConfigReq(timeoutMs)
        var retryCount = 0
        // The first call plus up to two retries makes three attempts at most.
        while (!result && retryCount < 2) {
            retryCount++
            result = supGetPreSetConfigReq(timeoutMs)
        }
        return result
    }

    /**
     * 屏幕亮度设置请求协程挂起函数
     */
    suspend fun supUpdateScreenBrightLevelReq(level: Int) {
        // The unsupported sentinel shows a toast and returns without sending anything.
        if (level == ScreenBrightLevel.unsupport.mode) {
            ToastHelper.showShort("固件版本不支持")
            return
        }

        val result = DeviceService.supUpdateScreenBrightLevelReq(level)

        // brightnessLive changes only on Success, so on a failure or null result observers keep
        // the previous level.
        if (result?.code == ErrorCodeEnum.Success) {
            ToastHelper.showShort("设置成功")
            brightnessLive.postValue(level)
        } else
            ToastHelper.showShort("设置失败")
    }

    /** 会话令牌 */
    var sessionToken: String? = null

    /** 最低版本弹窗是否正在显示 */
    var minVersionDialogShowing = false
    var minVersionDialogTime = 0L


    fun tryShowMinVersionSupportDialog() {
        // The flag is set inside the main-thread coroutine, and only after a resumed activity is
        // found; with none, nothing is shown and the flag stays false.
        if (minVersionDialogShowing) return
        ScopeLauncher.launchMain {
            try {
                val activity = AppManager.getResumedActivity() ?: return@launchMain
                minVersionDialogTime = System.currentTimeMillis()
                minVersionDialogShowing = true
                // Suspends until the user picks a button; true means confirm, which opens the
                // peripheral upgrade route.
                val confirmed = CommonVerticalBottomDialog.showConfirmDialog(
                    mContext = activity,
                    title = "固件版本过低",
                    subTitle = "抱歉，此功能需要更高版本的固件支持，请更新固件后重试。",
                    confirmStr = "前往查看",
                    cancelStr = "稍后",
                    isBtnMatchParent = false
                )
                if (confirmed) {
                    RouteNavigator.navigate("/evnofen/peripheral_upgrade")
                }
                minVersionDialogTime = System.currentTimeMillis()
                minVersionDialogShowing = false
            } catch (_: Exception) {
                // Clearing the flag on an exception lets a later call show the dialog again.
                minVersionDialogShowing = false
            }
        }
    }

    fun setPower(power: Int) {
        powerLive.postValue(power)
        previousPower = 0
    }

    /**
     * 连接成功后的处理：绑定设备、更新应用信息并检查升级
     */
    fun afterOnConnectSuccess() {
        // Runs on the IO scope and returns before doing anything, including the app-info update,
        // while no device info is cached.
        ScopeLauncher.launchIo {
            val info = deviceInfo ?: return@launchIo
            // Binding happens only when the device reported a non-empty utdid; otherwise the code
            // moves straight to the app-info update.
            if ((info.utdid?.length ?: 0) > 0) {
                val sn = snLive.value ?: ""
                // The bind uses the firmware versionName when present, else the name from the
                // upgrade info.
                val typeName = info.versionName ?: getUpgradeInfo().name

                val map = mutableMapOf<String, String>()
                map["utdid"] = info.utdid ?: ""
                map["sn"] = sn
                map["typeName"] = info.typeName ?: ""
                val musicInstrumentType = MusicInstrumentType.GUITAR
                map["musicInstrumentType"] = musicInstrumentType.type
                ApmReporter.startEvent(ApmEventNames.bindInstrumentEvent)
                val rsp = LoginService.bindInstrument(
                    sn,
                    musicInstrumentType.type,
                    typeName,
                    info.typeName ?: "",
                    info.utdid ?: ""
                )
                if (rsp != null) {
                    // Any non-null response saves the bound status, whatever its errorCode; the
                    // unlock toast appears only while the bind limit helper reports a limit.
                    if (DeviceBindLimitHelper.isDeviceBoundLimit()) {
                        ToastHelper.showShort("AI功能已解锁，开始创作吧！")
                    }
                    DeviceBindLimitHelper.saveBindStatus(true)
                }
                // The session token is replaced only when the response carries one.
                rsp?.st?.let { sessionToken = it }
                if (rsp?.errorCode == 0) {
                    ApmReporter.endEvent(ApmEventNames.bindInstrumentEvent, true, "", map)
                } else {
                    // A null response lands here and records errorCode "0" with an empty message.
                    map["errorCode"] = (rsp?.errorCode ?: 0).toString()

                    ApmReporter.endEvent(
                        ApmEventNames.bindInstrumentEvent,
                        false,
                        rsp?.errorMsg ?: "",
                        map
                    )
                }
            }
            AppInfoManagerService.updateAppInfoReq()

            // The advice upgrade check runs only when the upgrade info is valid and the mandatory
            // check returns NONE, so a mandatory result comes first.
            if (getUpgradeInfo().isValid()
                && MandatoryUpgradeManager.checkUpgrade() == MandatoryUpgradeResult.NONE
            ) {
                DeviceUpgradeCheckHelper.checkAdviceUpgradeEsp()
            }
        }
    }

    fun checkUpgradeTarget(target: VersionComponentBean): Int {
        // Delegates to the current upgrade info, or the default when none is set.
        return getUpgradeInfo().compareWith(target)
    }

    var deviceInfo: DeviceInfoBean? = null
        /**
         * Only supGetDeviceInfoReq sets this and only reset clears it.
         */
        private set

    var retryCount = 0

    fun reset() {
        sessionToken = null
        upgradeInfoLive.postValue(defaultUpgradeInfo)
        retryCount = 0
        deviceInfo = null
        bindingLive.postValue(false)
        resSyncEnabledLive.postValue(false)
        pollTask.cancel()
        snLive.postValue("")
        // This reads powerLive before zero is posted to it, so previousPower keeps the last
        // applied battery reading across the reset.
        previousPower = powerLive.value ?: 0
        powerLive.postValue(0)
        modeLive.postValue(0)
        stateLive.postValue(0)

    }

}
