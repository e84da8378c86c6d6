/*
 * Runs the firmware-upgrade screen for a Bluetooth-connected device. It shows the target and
 * current versions, starts an upgrade when the user taps the update button, and redraws its
 * layouts from the status, progress and error LiveData in UpgradeStateHolder. onCreate registers
 * with EventBus and resets UpgradeStateHolder before initData attaches observers and initView
 * wires the buttons, and onCleanup undoes these steps. Leaving through the close button or back
 * press is blocked or gated while a download or install is running. A cancel goes through a
 * suspending confirm dialog, then reportResult, then handleCancelReq. The fields reportPending and
 * apmReported make sure each APM event is started or ended only once.
 */
package com.evnofen.aimusic.features.upgrade

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.R
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.base.setupActivityWindow
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceVersionChecker
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import app.ui.binding.VersionUpdateBinding
import com.evnofen.aimusic.features.components.CommonVerticalBottomDialog
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.firmwareUpgrade.EspDownloadErrorType
import com.evnofen.aimusic.proto.firmwareUpgrade.FirmwareUpgradeService
import com.evnofen.aimusic.proto.firmwareUpgrade.UpgradeStateHolder
import com.evnofen.aimusic.proto.firmwareUpgrade.UpgradeStatusEnum
import com.evnofen.aimusic.proto.firmwareUpgrade.UpgradeSubStatus
import com.evnofen.aimusic.upgrade.MandatoryUpgradeManager
import com.evnofen.aimusic.upgrade.VersionComponentBean
import com.evnofen.aimusic.upgrade.VersionUtils
import com.evnofen.aimusic.utils.dismissSafely
import com.evnofen.aimusic.utils.dpToPxInt
import com.evnofen.aimusic.utils.launchInAppScope
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.runOnMain
import com.evnofen.aimusic.utils.unregisterSafely
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import com.evnofen.aimusic.wifi.client.WifiSettingActivity
import events.BleConnectedEvent
import events.UpgradeSubStatusEvent
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter under this path, so other code can open the screen by path instead of by
 * class.
 */
@Route(path = "/evnofen/peripheral_upgrade")
class PeripheralUpgradeActivity : BaseActivity() {
    /**
     * True when UpgradeManager reports the upgrade target as newer. It is set in initData and
     * recomputed in queryUpgradeReq's fallback branch. refreshUI uses it to choose between the
     * update layout and the empty layout in the Default and DownloadFail states, and initData uses
     * it to decide on the Wi-Fi prompt.
     */
    var hasNewVersion = false
    /**
     * refreshUI runs on every Upgrading emission, so this flag makes sure the espUpgradeInstall
     * event is started only once per activity instance.
     */
    var apmReported = false

    /**
     * Kept so that onCleanup can dismiss a dialog that is still open. It is replaced each time
     * showExitUpgradeConfirmDialog runs.
     */
    var exitDialog: CommonVerticalBottomDialog? = null
    /**
     * Refreshed from canUserUpgradeImprove when the connection is already up at start, and again
     * on each BleConnectedEvent.
     */
    var canUserUpgrade = false
    /**
     * Armed by the update button and cleared by reportResult. This ends the espUpgrade event at
     * most once per started upgrade, and ignores a cancel when no start was recorded.
     */
    var reportPending = false
    /**
     * Snapshot of the upgrade target taken when the user taps update. buildReportParams reports it
     * as old_version.
     */
    var upgradeInfo: VersionComponentBean? = null

    val logTag = PeripheralUpgradeActivity::class.java.simpleName

    /**
     * Lazy because an activity's intent is not attached yet while its fields initialise. A missing
     * extra reads as false.
     */
    private val isForceLazy by lazy {
        intent.getBooleanExtra(keyIsForce, false)
    }

    val binding by viewBindingActivity<PeripheralUpgradeActivity, VersionUpdateBinding>()


    /**
     * Download-progress threshold from the common config. At or above it, the close button and
     * back press refuse to cancel. Below it, a disconnect during download triggers a reconnect.
     * For example, with a limit of 80, progress 79 allows a cancel and 80 blocks it.
     */
    val cancelLimitProgress: Int
        get() = UpgradeManager.getCommonConfig().espDownloadCancelLimitProgress

    /**
     * Compares the current upgrade target with UpgradeManager's version and logs the result.
     * onCreate and handleCancelReq call it only for that log line.
     */
    private fun canUserUpgradeImprove(): Boolean {
        val result = UpgradeManager.isNewerThanBean(DeviceModel.getUpgradeTarget())
        Logger.info(logTag, "canUserUpgradeImprove result:$result")
        return result
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        // Only evaluated when BLE is already connected here. Otherwise the BleConnectedEvent
        // subscriber fills canUserUpgrade in later.
        if (BleController.connectStatusLiveData.value == ConnectStatusEnum.Connected) {
            canUserUpgrade = canUserUpgradeImprove()
        }

        val bean = DeviceModel.getUpgradeTarget()

        var upgradeNewVersion: String = UpgradeManager.getVersionName()
        if (upgradeNewVersion == "0.0.0.0") {
            upgradeNewVersion = DeviceModel.upgradeVersionName
        }
        binding.tvUpdateLog.text = UpgradeManager.getUpdateLog()
        binding.tvVersionName.text = "V$upgradeNewVersion"
        binding.tvVersionName2.text = "V$upgradeNewVersion"
        binding.tvCurVersionName.text = "当前版本V${DeviceModel.upgradeVersionName}"

        // Computed before the status observer is attached, because that observer calls refreshUI,
        // which reads this flag.
        hasNewVersion = UpgradeManager.isNewerThanBean(bean)

        // On Connected, asks the device for its upgrade status so the screen catches up with an
        // upgrade already in progress. On Disconnect, it reacts only when a download was running.
        BleController.connectStatusLiveData.observeInContext(this) {
            if (it == ConnectStatusEnum.Connected) {
                queryUpgradeReq(true)
            } else if (it == ConnectStatusEnum.Disconnect) {
                val preStatus = UpgradeStateHolder.upgradeStatus.value
                Logger.info(logTag, "Disconnect status:$preStatus newVersion:$canUserUpgrade")
                if (preStatus == UpgradeStatusEnum.Downloading) {
                    val progress = UpgradeStateHolder.downloadProgress.value

                    // With no progress value, or progress at or above cancelLimitProgress, a
                    // disconnect during download causes no reconnect.
                    if (progress != null) {
                        if (progress < cancelLimitProgress) {
                            // writeCheckTask is the task that handleCancelReq arms with its
                            // 15-second timeout. While it runs, the code reconnects, waits 500 ms,
                            // and then queries the status again.
                            if (!BleController.writeCheckTask.isRunning()) {
                                launchMainFromContext {
                                    BleController.reconnect()
                                }
                            } else {
                                launchMainFromContext {
                                    BleController.reconnect()
                                    delay(500)
                                    queryUpgradeReq(false)
                                }
                            }
                        }
                    }
                } else if (preStatus == UpgradeStatusEnum.Upgrading) {
                }
            }
        }

        // Any status change redraws the whole screen through refreshUI.
        UpgradeStateHolder.upgradeStatus.observeInContext(this) {
            refreshUI()
        }

        UpgradeStateHolder.subStatus.observeInContext(this) { }

        // Carries an EspDownloadErrorType code, where 0 means no error. The HTTP-timeout and
        // network codes set DownloadFail, which refreshUI also answers with its own toast. Any
        // other nonzero code resets the status to Default.
        UpgradeStateHolder.neworkDelay.observeInContext(this) {
            if (it != 0) {
                if (it == EspDownloadErrorType.httpTimeout.code || it == EspDownloadErrorType.networkError.code) {
                    launchMainFromContext {
                        UpgradeStateHolder.upgradeStatus.postValue(UpgradeStatusEnum.DownloadFail)
                    }
                    ToastHelper.showShort("下载失败，请检查网络后重试")
                } else {
                    launchMainFromContext {
                        UpgradeStateHolder.upgradeStatus.postValue(UpgradeStatusEnum.Default)
                    }
                }

                // Checked independently of the branch above, so installFail also goes through the
                // Default reset unless its code equals one of the network codes.
                if (it == EspDownloadErrorType.installFail.code) {
                    ToastHelper.showShort("升级失败，请尝试重启设备后重新升级")
                }
            }
        }
        UpgradeStateHolder.errorCode.observeInContext(this) { }

        // Download progress drives progressBar. The install progress below drives
        // progressBarInstall and the percentage text.
        UpgradeStateHolder.downloadProgress.observeInContext(this) {
            runOnMain {
                binding.progressBar.progress = it
            }
        }
        UpgradeStateHolder.installProgress.observeInContext(this) {
            binding.progressBarInstall.progress = it
            runOnMain {
                binding.tvProgress.text = "$it%"
            }
        }

        // Runs only when a newer version exists. If DeviceModel.bindingLive is not true, it
        // suspends on a confirm dialog, and a confirm opens WifiSettingActivity. Either way the
        // screen stays open.
        launchMainFromContext {
            if (hasNewVersion.not()) return@launchMainFromContext

            if (DeviceModel.bindingLive.value != true) {
                val activity = this@PeripheralUpgradeActivity
                val confirm = CommonVerticalBottomDialog.showConfirmDialog(
                    mContext = activity,
                    title = "未连接Wi-Fi",
                    subTitle = "检测到设备未连接Wi-Fi，固件升级需要稳定的网络连接，请连接Wi-Fi后重试。",
                    confirmStr = "去连接",
                    cancelStr = "取消",
                    isBtnMatchParent = false,
                )
                if (confirm) {
                    WifiSettingActivity.start()
                }
            }
        }
    }

    private fun initView() {
        // Shown at start. refreshUI hides it again in every status except Default or DownloadFail
        // with a newer version.
        binding.btnUpdate.visibility = View.VISIBLE
        // Snapshots the target, arms reportPending, starts the espUpgrade event and sends the
        // upgrade request. Progress then arrives through the UpgradeStateHolder observers, not
        // through this call's result.
        binding.btnUpdate.setDefaultThrottledClickListener {
            launchMainFromContext {
                upgradeInfo = DeviceModel.getUpgradeTarget()
                reportPending = true
                ApmReporter.ApmTracker.startEvent(ApmEventNames.espUpgrade)
                FirmwareUpgradeService.instance.upgradeReq()
            }
        }

        binding.btnClose.setDefaultThrottledClickListener {
            // Mandatory-upgrade lock: when an upgrade is required and checkUpgradeTarget on the
            // recorded device version returns zero or less, closing is refused with a toast.
            if (DeviceModel.isUpgradeRequired && DeviceModel.checkUpgradeTarget(
                    MandatoryUpgradeManager.deviceVersion
                ) <= 0
            ) {
                ToastHelper.showShort("为保障您的使用安全与稳定性，新版本已修复部分关键问题，请尽快完成升级。")
                return@setDefaultThrottledClickListener
            }

            // While downloading, progress 0 and progress at or above cancelLimitProgress both
            // block exit with their own toasts. A null progress goes straight to the confirm
            // dialog.
            if (UpgradeStateHolder.upgradeStatus.value == UpgradeStatusEnum.Downloading) {
                val progress: Int? =
                    UpgradeStateHolder.downloadProgress.value

                if (progress != null) {
                    if (progress == 0) {
                        Logger.debug(logTag, "setPreventClickListener progress 0")
                        ToastHelper.showShort("升级准备中，暂时无法退出，请稍后…")
                        return@setDefaultThrottledClickListener
                    }

                    if (progress >= cancelLimitProgress) {
                        Logger.debug(logTag, "setPreventClickListener anchorProgress limit")
                        ToastHelper.showShort("即将完成下载，当前无法返回，请稍后重试")
                        return@setDefaultThrottledClickListener
                    }
                }
                launchMainFromContext {
                    // A false result from the dialog leads to the report and cancel path. A true
                    // result keeps the upgrade running and the screen open.
                    if (showExitUpgradeConfirmDialog().not()) {
                        reportResult(
                            EspUpgradeResultEnum.DOWNLOAD_CANCELED_BY_USER,
                            0
                        )
                        handleCancelReq()
                    }
                }
            } else if (UpgradeStateHolder.upgradeStatus.value == UpgradeStatusEnum.Upgrading) {
                launchMainFromContext {
                    if (showExitUpgradeConfirmDialog().not()) {
                        reportResult(
                            EspUpgradeResultEnum.UPGRADING_CANCELED_BY_USER,
                            0
                        )
                        handleCancelReq()
                    }
                }
            } else {
                // In any state other than Downloading or Upgrading, the screen simply closes.
                finish()
            }
        }
    }

    /**
     * Mirrors the close button without toasts. The mandatory-upgrade lock and an active install
     * both swallow the press completely.
     */
    override fun onBackPressed() {
        if (DeviceModel.isUpgradeRequired && DeviceModel.checkUpgradeTarget(
                MandatoryUpgradeManager.deviceVersion
            ) <= 0
        ) {
            return
        }
        // The progress checks run inside the coroutine, just before the dialog is shown. The
        // thresholds are the same as for the close button.
        if (UpgradeStateHolder.upgradeStatus.value == UpgradeStatusEnum.Downloading) {
            launchMainFromContext {
                val progress: Int? =
                    UpgradeStateHolder.downloadProgress.value

                if (progress != null) {
                    if (progress == 0) {
                        Logger.debug(logTag, "onBackPressed progress 0")
                        return@launchMainFromContext
                    }

                    if (progress >= cancelLimitProgress) {
                        Logger.debug(logTag, "onBackPressed anchorProgress limit")
                        return@launchMainFromContext
                    }
                }
                if (showExitUpgradeConfirmDialog().not()) {
                    Logger.warn(logTag, "showExitUpgradeConfirmDialog false")
                    reportResult(
                        EspUpgradeResultEnum.DOWNLOAD_CANCELED_BY_USER,
                        0
                    )
                    handleCancelReq()
                } else {
                    Logger.warn(logTag, "showExitUpgradeConfirmDialog true")
                }
            }
        } else if (UpgradeStateHolder.upgradeStatus.value == UpgradeStatusEnum.Upgrading) {
            Logger.debug(logTag, "leave limit")
            return
        } else {
            super.onBackPressed()
        }
    }

    /**
     * EventBus delivers this on the main thread. On installDone, it waits 500 ms and then replaces
     * the upgrading title with a restart message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleReStartOpt(event: UpgradeSubStatusEvent) {
        val subStatus = event.code
        Logger.info(logTag, "onBleReStartOpt $subStatus")
        if (UpgradeSubStatus.installDone.code == subStatus) {
            launchMainFromContext {
                delay(500)
                binding.tvUpgradingTitle.text = "乐器重启中，请在当前页面稍等"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration comes before super.onCreate, so the subscribers are active for the rest of
        // creation. onCleanup unregisters them.
        EventBus.getDefault().registerSafely(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_peripheral_upgrade)

        setupActivityWindow(this)
        // LiveData replays its current value to new observers, so resetting before initData keeps
        // values left from an earlier session from redrawing this screen.
        UpgradeStateHolder.reset()

        // initData comes first, so hasNewVersion and the observers exist before the buttons can be
        // tapped.
        initData()
        initView()

        canUserUpgradeImprove()
    }

    /**
     * Resets the shared holder, unregisters from EventBus, and dismisses any open exit dialog. It
     * also stops writeCheckTask, which holds handleCancelReq's 15-second finish timeout.
     */
    override fun onCleanup() {
        UpgradeStateHolder.reset()
        super.onCleanup()

        EventBus.getDefault().unregisterSafely(this)
        exitDialog?.dismissSafely()
        exitDialog = null

        BleController.writeCheckTask.stop()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOnBleConnected(onBleConnectedAndSyncDatas: BleConnectedEvent) {
        canUserUpgrade = canUserUpgradeImprove()
    }

    /**
     * Maps the device's status index onto UpgradeStatusEnum. Downloading and Upgrading are posted
     * as they are. DownloadFail becomes Default plus a DOWNLOAD_FAILED report. Every other index
     * becomes Default and rechecks hasNewVersion. A null or unsuccessful response changes nothing.
     */
    fun queryUpgradeReq(isFromConnect: Boolean) {
        launchMainFromContext {
            val queryUpgradeRsp = FirmwareUpgradeService.instance.queryUpgradeReq()
            if (queryUpgradeRsp != null && queryUpgradeRsp.code == ErrorCodeEnum.Success) {
                val status = queryUpgradeRsp.status
                if (status == UpgradeStatusEnum.Downloading.index) {
                    UpgradeStateHolder.upgradeStatus.postValue(UpgradeStatusEnum.Downloading)
                } else if (status == UpgradeStatusEnum.Upgrading.index) {
                    UpgradeStateHolder.upgradeStatus.postValue(UpgradeStatusEnum.Upgrading)
                } else if (status == UpgradeStatusEnum.DownloadFail.index) {
                    UpgradeStateHolder.upgradeStatus.postValue(UpgradeStatusEnum.Default)
                    // The failure report takes its code from neworkDelay, falling back to 0 when
                    // nothing was posted.
                    val errorCode = UpgradeStateHolder.neworkDelay.value ?: 0
                    Logger.debug(logTag, "errorCode:${errorCode}")
                    reportResult(
                        EspUpgradeResultEnum.DOWNLOAD_FAILED,
                        errorCode
                    )

                } else {
                    UpgradeStateHolder.upgradeStatus.postValue(UpgradeStatusEnum.Default)
                    launchMainFromContext {
                        // Recomputes hasNewVersion from the current target and redraws directly,
                        // so the Default layout reflects the new value.
                        hasNewVersion = UpgradeManager.isNewerThanBean(DeviceModel.getUpgradeTarget())
                        refreshUI()
                    }
                }
            }
        }
    }

    /**
     * Switches on the current status; the local isVisible holds that status. Default and
     * DownloadFail show either the update layout (newer version) or the empty layout. Downloading
     * shows the progress bar, and Upgrading shows the install layout with a 40 dp title margin
     * instead of 65 dp. Any other status leaves the views as they are.
     */
    @SuppressLint("SetTextI18n")
    fun refreshUI() {
        runOnMain {
            val isVisible = UpgradeStateHolder.upgradeStatus.value

            when {
                (isVisible == UpgradeStatusEnum.Default || isVisible == UpgradeStatusEnum.DownloadFail) -> {
                    if (isVisible == UpgradeStatusEnum.DownloadFail) {
                        ToastHelper.showShort("请检查设备连接或网络状态后重试")
                    }
                    if (hasNewVersion) {
                        binding.spaceLine.visibility = View.VISIBLE
                        binding.tvCurVersionName.makeVisible()

                        binding.layoutUpgrading.visibility = View.GONE
                        binding.layoutProgress.visibility = View.GONE
                        binding.btnUpdate.visibility = View.VISIBLE
                        binding.layoutEmpty.visibility = View.GONE
                        binding.hadNewVersionLayout.visibility = View.VISIBLE


                        val titleParam = binding.tvUpdateLogTitle.layoutParams
                        if (titleParam is ConstraintLayout.LayoutParams) {
                            titleParam.topMargin = 65.dpToPxInt()
                        }
                    } else {
                        binding.layoutEmpty.visibility = View.VISIBLE
                        binding.hadNewVersionLayout.visibility = View.GONE
                        binding.btnUpdate.visibility = View.GONE
                    }
                }

                isVisible == UpgradeStatusEnum.Downloading -> {
                    binding.spaceLine.visibility = View.GONE
                    binding.tvCurVersionName.makeGone()

                    binding.layoutUpgrading.visibility = View.GONE

                    binding.layoutProgress.visibility = View.VISIBLE
                    binding.btnUpdate.visibility = View.GONE
                    binding.layoutEmpty.visibility = View.GONE
                    binding.hadNewVersionLayout.visibility = View.VISIBLE


                    val titleParam = binding.tvUpdateLogTitle.layoutParams
                    if (titleParam is ConstraintLayout.LayoutParams) {
                        titleParam.topMargin = 65.dpToPxInt()
                    }
                }

                isVisible == UpgradeStatusEnum.Upgrading -> {
                    binding.spaceLine.visibility = View.GONE
                    binding.tvCurVersionName.makeGone()
                    binding.layoutUpgrading.visibility = View.VISIBLE
                    binding.layoutProgress.visibility = View.GONE
                    binding.btnUpdate.visibility = View.GONE
                    binding.layoutEmpty.visibility = View.GONE
                    binding.hadNewVersionLayout.visibility = View.VISIBLE
                    val titleParam = binding.tvUpdateLogTitle.layoutParams
                    if (titleParam is ConstraintLayout.LayoutParams) {
                        titleParam.topMargin = 40.dpToPxInt()
                    }

                    // Starts the install event here. reportResult ends it together with
                    // espUpgrade.
                    if (!apmReported) {
                        ApmReporter.ApmTracker.startEvent(ApmEventNames.espUpgradeInstall)
                        apmReported = true
                    }

                }

            }
        }
    }


    /**
     * Acts only while reportPending is set and clears it first, so repeated cancels or failures
     * report once. It ends espUpgrade with the result's own code, then ends espUpgradeInstall with
     * the same params but "code" replaced. SUCCESS maps to "1", UPGRADING_CANCELED_BY_USER to "2",
     * and everything else to "-1". For example, DOWNLOAD_CANCELED_BY_USER gives result.code on the
     * first event and "-1" on the second.
     */
    fun reportResult(
        result: EspUpgradeResultEnum,
        errorCode: Int,
        extraParams: Map<String, String>? = null
    ) {
        if (!reportPending) return
        reportPending = false

        val params = buildReportParams()
        params["code"] = result.code
        params["newCode"] = result.newCode
        // Missing progress values are reported as "0" instead of being omitted.
        params["progress"] = (UpgradeStateHolder.downloadProgress.value ?: 0).toString()
        params["errorCode"] = "$errorCode"
        params["installProgress"] = (UpgradeStateHolder.installProgress.value ?: 0).toString()
        extraParams?.let { params.putAll(it) }
        ApmReporter.ApmTracker.endEvent(
            ApmEventNames.espUpgrade, result.isSuccess, result.message, params
        )

        val code = when (result) {
            EspUpgradeResultEnum.SUCCESS -> "1"

            EspUpgradeResultEnum.UPGRADING_CANCELED_BY_USER -> "2"

            else -> "-1"
        }
        // Map.plus returns a new map, so the overridden "code" affects only this second event.
        ApmReporter.ApmTracker.endEvent(
            ApmEventNames.espUpgradeInstall, result.isSuccess, result.message,
            params.plus(mapOf("code" to code))
        )
    }

    /**
     * current_version comes from the device, old_version from the snapshot taken when update was
     * tapped (or the current target if there is none), and target_version from UpgradeManager.
     */
    fun buildReportParams(): MutableMap<String, String> {
        return mutableMapOf<String, String>().apply {
            put("current_version", DeviceModel.upgradeVersionName)
            put("old_version", VersionUtils.formatBean(upgradeInfo ?: DeviceModel.getUpgradeTarget()))
            put("target_version", UpgradeManager.getVersionName())
        }
    }

    /**
     * When BLE is not connected, the screen closes at once. Otherwise it shows a loading state,
     * arms a 15-second timeout that closes the screen, and sends the cancel request. The request
     * job itself only logs, so the close happens through the timeout callback.
     */
    suspend fun handleCancelReq() {
        Logger.info(logTag, "handleCancelReq")
        if (BleController.connectStatusLiveData.value != ConnectStatusEnum.Connected) {
            finish()
            return
        }
        // runCatching keeps a failure to show the loading view from stopping the cancel.
        runCatching {
            showLoading("取消中")
        }
        // Finish the page if cancelling has not completed within 15 seconds
        BleController.writeCheckTask.startTimeout(15000L) {
            Logger.info(logTag, "handleCancelReq finish")
            finish()
        }
        // Started through launchInAppScope rather than launchMainFromContext, so the request is
        // not launched in this activity's own context.
        launchInAppScope {
            val startTime = System.currentTimeMillis()
            val cancelUpgradeRsp = FirmwareUpgradeService.instance.cancelUpgradeReq()
            if (cancelUpgradeRsp != null && cancelUpgradeRsp.isSuccess) {
                Logger.info(logTag, "cancel true ${cancelUpgradeRsp.status}")
            } else {
                Logger.info(logTag, "cancel false")
            }
            Logger.info(logTag, "status ${cancelUpgradeRsp?.status}")
            canUserUpgradeImprove()
            Logger.info(logTag, "cancel time :${System.currentTimeMillis() - startTime}")
        }
    }

    /**
     * Suspends until the dialog callback fires and returns its boolean. The isActive guard skips
     * resuming a continuation that was already cancelled or resumed, because resuming twice
     * throws.
     */
    suspend fun showExitUpgradeConfirmDialog(): Boolean =
        suspendCancellableCoroutine { cancellableContinuation ->
            val originalCallback: (Boolean) -> Unit = { confirmed ->
                if (cancellableContinuation.isActive) {
                    cancellableContinuation.resume(confirmed)
                }
            }
            exitDialog = CommonVerticalBottomDialog(this,
                "确定退出更新？",
                "退出将中止本次固件更新，是否确定退出？",
                "继续更新",
                "退出更新",
                isBtnMatchParent = false,
                canClose = true,
                defaultConfirm = true,
                subTitleGravity = null,
                callback = originalCallback
            )

            exitDialog?.show()
        }

    companion object {
        /**
         * Intent extra key read by isForceLazy.
         */
        val keyIsForce = "key_is_force"
    }
}
