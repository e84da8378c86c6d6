/*
 * Serves a debug and settings screen whose buttons and switches open test routes, flip global
 * flags or start test flows. After the layout is set in onCreate, each view gets a throttled click
 * handler or a checked-change listener. Switches read their start state from BleController,
 * AiResourceHelper and similar holders, write changes back, and some also save them through
 * DatastoreHelper. The mandatory-upgrade test runs in two steps: showTestCaseDialog lists the
 * lazily loaded cases, then runMandatoryUpgradeTest evaluates the chosen one and can start
 * MandatoryUpgradeManager. shareFile sends the xlog file out through a FileProvider URI.
 */
package com.evnofen.aimusic.setting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.huawei.agconnect.remoteconfig.AGConnectConfig
import com.tencent.mars.xlog.Log
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.AppConfig
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.CommonUtils
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.throttle
import com.evnofen.aimusic.base.cms.AgcConfigManager
import com.evnofen.aimusic.base.cms.ConfigFacade
import com.evnofen.aimusic.base.cms.ConfigType
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.cache.MidiCacheManager
import com.evnofen.aimusic.common.LiveShowLoadingDialog
import com.evnofen.aimusic.common.multistate.ActivityBindingUtil
import com.evnofen.aimusic.common.multistate.ViewBindingProperty
import app.ui.binding.ActivitySettingBinding
import com.evnofen.aimusic.debug.aires.AiPlayActivity
import com.evnofen.aimusic.features.beauty.BeautyDemoActivity
import com.evnofen.aimusic.features.login.UpdatePrivacyDialog
import com.evnofen.aimusic.features.upgrade.DeviceVersionInfo
import com.evnofen.aimusic.features.videoRecord.VideoRecordPermHelper
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterEngineHelper
import com.evnofen.aimusic.flutter.FlutterPage
import com.evnofen.aimusic.lyricsign.AiMusicLyricsActivity
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.proto.aiCreation.AiCreationStatusSyncReq
import com.evnofen.aimusic.proto.deviceManager.WifiSettingService
import com.evnofen.aimusic.solo.ai.AiResViewModel
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.test.ble.BleScanTestActivity
import com.evnofen.aimusic.upgrade.MandatoryUpgradeManager
import com.evnofen.aimusic.upgrade.MandatoryUpgradeResult
import com.evnofen.aimusic.upgrade.VersionUtils
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.ViewTouchUtils
import com.evnofen.aimusic.utils.runOnMain
import com.evnofen.aimusic.xlog.XLogOutputStrategy
import com.evnofen.aimusic.solo.SoloInfoManager
import java.io.File

@Route(path = "/evnofen/setting")
class SettingActivity : BaseActivity() {
    /**
     * Resolved through the activity's root view, so it is only read after setContentView has
     * inflated activity_setting; reading it earlier would find no inflated layout.
     */
    private val binding: ActivitySettingBinding by ViewBindingProperty { activity: ComponentActivity ->
        ActivitySettingBinding.bind(ActivityBindingUtil.findRootView(activity))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the first use of binding on the next line, which locates views in this
        // inflated layout.
        setContentView(R.layout.activity_setting)
        binding.run {
            binding.uploadLogTv.throttle {
                ScopeLauncher.launchMainFromContext(this@SettingActivity) {
                    // Flushes buffered xlog output to disk first, so the shared file holds the
                    // most recent log lines.
                    Log.appenderFlush()
                    // When no log file is returned, nothing is shared and no message is shown.
                    XLogOutputStrategy.getLogFile()?.let {
                        shareFile(this@SettingActivity, it)
                    }
                }
            }
            binding.debuTv.throttle {
                RouteNavigator.navigate("/evnofen/test")
            }
            binding.btnProtoDebug.let { btn ->
                ViewTouchUtils.setPressAlphaEffect(btn)
                btn.throttle {
                    RouteNavigator.navigate("/evnofen/ble_scan/proto_test")
                }
            }
            binding.btnProtoDebug2.throttle {
                RouteNavigator.navigate("/evnofen/ble_scan/proto_test2")
            }
            binding.btnProtoEncrypt.throttle {
                RouteNavigator.navigate("/evnofen/proto_encrypt_test")
            }
            binding.btnMIDIDebug.throttle {
                RouteNavigator.navigate("/evnofen/midi_lab")
            }
            binding.tvUpdateAGC.throttle {
                // configUpdated makes the reset run only once for this activity instance; later
                // taps neither reset the config nor show the toast.
                if (!configUpdated) {
                    configUpdated = true
                    AgcConfigManager.resetConfig()
                    ToastHelper.showShort("配置已更新")
                }
            }
            binding.wifiV2State.throttle {
                // Flips the global protocol flag and rewrites the label to match the new value;
                // until the first tap the label shows the layout's own text.
                WifiSettingService.supportsV2 =
                    !WifiSettingService.supportsV2
                if (WifiSettingService.supportsV2) {
                    binding.wifiV2State.text = "wifi新协议（点击切换旧协议）"
                } else {
                    binding.wifiV2State.text = "wifi旧协议（点击切换新协议）"
                }
            }
            binding.tvMidiAllSyc.throttle {
                // Asks for a full MIDI sync of the device, then closes this screen right away.
                MidiCacheManager.checkDeviceMidiNeedUpdate(fullSynchronization = true)
                finish()
            }
            binding.btnServerDebug.throttle {
                ScopeLauncher.launchMainFromContext(this@SettingActivity) {
                    "---接口测试：${SoloInfoManager.currentMusicScore}"
                }
            }
            binding.bntFlutterTest.throttle {
                FlutterBootsHelper.openPageByUrlWhenEngineReady(
                    this@SettingActivity,
                    FlutterPage.FlutterHome.value
                )
            }
            binding.btnGetOaid.throttle {
                ScopeLauncher.launchIo {
                    val oaid = CommonUtils.getOAID()
                    runOnMain {
                        ToastHelper.showShort(oaid.toString())
                    }
                }
            }
            binding.btnAuthentication.run {
                // The start state is set before the listener is attached, so this assignment does
                // not run the listener or re-save the value.
                isChecked = BleController.isDebugAuthEnabled
                setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        // Checked means debug mode: auth off, debug mode on and the debug auth
                        // switch on, after clearing any earlier connection state.
                        BleController.apply {
                            resetConnectionState()
                            setAuthEnabled(false)
                            setDebugMode(true)
                            setDebugAuthSwitch(true)
                        }
                        // Saved so the choice survives beyond BleController's in-memory state.
                        DatastoreHelper.getInstance()
                            .saveBoolean(DataStoreEnum.BLE_AUTH_DEBUG_SWITCH, true)

                    } else {
                        // Unchecked reverses every setting of the checked branch: auth back on,
                        // debug mode and debug auth switch off.
                        BleController.apply {
                            resetConnectionState() // 清除之前可能存在的连接状态
                            setAuthEnabled(true)
                            setDebugMode(false)
                            setDebugAuthSwitch(false)
                        }
                        DatastoreHelper.getInstance()
                            .saveBoolean(DataStoreEnum.BLE_AUTH_DEBUG_SWITCH, false)
                    }
                }
            }
            binding.btnLiveShow.run {
                // As with the other switches, the state is read before the listener is set, so
                // opening the screen does not write it back.
                isChecked = AiResourceHelper.isLiveShowSwitchOn()
                setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        AiResourceHelper.setLiveShowSwitch(true)
                    } else {
                        AiResourceHelper.setLiveShowSwitch(false)
                    }
                }
            }
            binding.btnShowAiDebugInfo.run {
                isChecked = AiResourceHelper.isShowSyncDetailInfo()
                setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        AiResourceHelper.setShowSyncDetailInfo(true)
                    } else {
                        AiResourceHelper.setShowSyncDetailInfo(false)
                    }
                }

            }
            binding.btnBleFilter.run {
                // Only the in-memory flag on BleController is changed here; unlike the auth and
                // connect-debug switches, nothing is saved to DatastoreHelper.
                isChecked = BleController.isBleFilter
                setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        BleController.isBleFilter = true
                    } else {
                        BleController.isBleFilter = false
                    }
                }

            }
            binding.bleConnectDebugSwitch.run {
                // Mirrors the auth switch: it updates BleController and saves
                // BLE_CONNECT_DEBUG_SWITCH so both stay in step.
                isChecked = BleController.isConnectDebugEnabled()
                setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        BleController.setConnectDebug(true)
                        DatastoreHelper.getInstance()
                            .saveBoolean(DataStoreEnum.BLE_CONNECT_DEBUG_SWITCH, true)
                    } else {
                        BleController.setConnectDebug(false)
                        DatastoreHelper.getInstance()
                            .saveBoolean(DataStoreEnum.BLE_CONNECT_DEBUG_SWITCH, false)
                    }
                }

            }
            binding.btnCopyBleController.throttle {
                // Copies the literal label text itself, not any state of the named class.
                copyToClipboard("BleController", "BleController")
            }
            binding.btnCopyBLEPeripheral.throttle {
                copyToClipboard("BLEPeripheral", "BLEPeripheral")
            }
            binding.btnWifiManager.throttle {
                RouteNavigator.navigate("/evnofen/wifi_test")
            }
            var index = 0
            binding.btnPrivacy.throttle {
                ScopeLauncher.launchMainFromContext(this@SettingActivity) {
                    // showingFlag stops a second dialog from opening while one is marked as
                    // showing; it is cleared as soon as showDialog returns.
                    if (UpdatePrivacyDialog.showingFlag)return@launchMainFromContext
                    UpdatePrivacyDialog.showingFlag = true
                    UpdatePrivacyDialog.showDialog(
                        this@SettingActivity,
                        updateTypes = arrayListOf()
                    )
                    UpdatePrivacyDialog.showingFlag = false
                    index++
                }
            }
            // Flutter引擎初始化
            FlutterEngineHelper.initFlutterEngine(null)
            binding.btnFavorites.throttle {
                RouteNavigator.navigate("/evnofen/chord_debug")
            }
            binding.btnDeviceMusicScore.throttle {
                RouteNavigator.navigate("/evnofen/music_scores")
            }
            binding.bntAiCreationService.throttle {
                RouteNavigator.navigate("/evnofen/ai_creation_test")
                // The request is queued after the navigation call; BleSendDataHelper sends it to
                // the connected device with status 1.
                BleSendDataHelper.instance.enqueue(AiCreationStatusSyncReq().apply {
                    status = 1
                })
            }
            binding.btnClearRemoteConfig.throttle {
                // Drops every locally held AGConnect remote-config value.
                AGConnectConfig.getInstance().clearAll()
            }
            binding.bntTestGetConfig.throttle {
                ConfigFacade.getConfigValueOrDefault(
                    ConfigType.CMS_APP_PRIVACY_VERSION.key,
                    ConfigType.CMS_APP_PRIVACY_VERSION.defaultValue
                )

            }
            binding.btnAiRes.throttle {
                // The dialog can be cancelled and is placed relative to the btnAiRes view.
                LiveShowLoadingDialog(
                    ctx = this@SettingActivity,
                    title = "取消同步",
                    btnVisible = true,
                    styleRes = R.style.AiResLiveshowDialogStyle
                ).apply {
                    setCancelable(true)
                    attachToAnchor(binding.btnAiRes)
                }.show()
            }
            binding.btnMandatoryUpgradeTest.throttle {
                showTestCaseDialog()
            }
            binding.btnJetpackCompose.throttle {
            }
            binding.btnLanbeRel.throttle {
                RouteNavigator.navigate("/evnofen/ai_finger_activity")
            }
            binding.btnGeci.throttle {
                val intent =
                    Intent(this@SettingActivity, AiMusicLyricsActivity::class.java)
                startActivity(intent)
            }
            binding.btnAiPlay.throttle {
                // If the mock JSON does not parse, getOrNull yields null and the !! turns that
                // into a NullPointerException inside the click handler.
                val mockJson = AiPlayActivity.materialJson
                val material = runCatching {
                    Gson().fromJson(mockJson, AiMaterialVO::class.java)
                }.getOrNull()!!
                // The built JSON is parsed and serialized again, so the route gets Gson's form of
                // it; if that parse fails, the aiMaterial extra is null.
                val materialJSON = AiResourceHelper.buildMaterialJson(material)
                ARouter.getInstance().build("/evnofen/ai_play_page")
                    .withString(
                        "aiMaterial",
                        runCatching {
                            Gson().fromJson(materialJSON, AiMaterialVO::class.java)
                        }.getOrNull()?.let { Gson().toJson(it, AiMaterialVO::class.java) }
                    )
                    .navigation()
            }

            binding.btnMedia.throttle {
            }
            binding.btnPressureConfig.throttle {
                RouteNavigator.navigate("/evnofen/pressure_config_debug")
            }
            binding.testAiFsGenerating.throttle {
                ScopeLauncher.launchIoFromContext(this@SettingActivity) {
                    AiResViewModel.autoSync()
                    AiResViewModel.autoSync()
                    AiResViewModel.autoSync()
                }
            }
            binding.tvDiscoverServices.throttle {
            }
            binding.tvAGC.throttle {
                RouteNavigator.navigate("/evnofen/debug_agc_config_set")
            }
            binding.tvTestBleScanner.throttle {
                val intent = Intent(this@SettingActivity, BleScanTestActivity::class.java)
                startActivity(intent)
            }
            binding.tvTestRecord.throttle {
                // The top activity, not this one, gives the coroutine scope and the permission
                // check; if there is no top activity, nothing happens.
                AppManager.getTopActivity()?.let { top ->
                    ScopeLauncher.launchMainFromContext(top) {
                        // BeautyDemoActivity only starts when the record-permission check returns
                        // true.
                        if (VideoRecordPermHelper.checkPermRecord(top)) {
                            startActivity(
                                Intent(this@SettingActivity, BeautyDemoActivity::class.java)
                            )
                        }
                    }
                }
            }
        }
    }
    /**
     * Puts plain text on the system clipboard under the given label and confirms with a toast;
     * also used by the upgrade dialog to copy config JSON.
     */
    fun copyToClipboard(label: String, text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
        ToastHelper.showShort("复制成功")
    }

    val simpleName: String = SettingActivity::class.java.simpleName
    /**
     * Set by the AGC reset button so that reset happens at most once per activity instance.
     */
    var configUpdated = false
    /**
     * Pretty-printing Gson used only to render and copy a test case's config, built on first use.
     */
    private val prettyGson: Gson by lazy {
        GsonBuilder()
            .setPrettyPrinting()
            .create()
    }

    /**
     * Loaded on first access, normally from showTestCaseDialog, with the app version name, and
     * then reused for the life of the activity.
     */
    private val mandatoryUpgradeTestCases: List<MandatoryUpgradeTestCase> by lazy {
        MandatoryUpgradeTestData.loadCases(CommonUtils.getVersionName())
    }

    /**
     * Evaluates one test case against the current app version and a device version, then shows the
     * result, the inputs and the config JSON in a dialog.
     */
    private fun runMandatoryUpgradeTest(testCase: MandatoryUpgradeTestCase) {
        val appVersionName = CommonUtils.getVersionName()
        val configBean = testCase.beanProvider()
        // A current device version exists only when DeviceModel reports an upgrade; otherwise it
        // is null.
        val currentDeviceVersion = if (DeviceModel.hasUpgrade) {
            DeviceModel.upgradeVersionName
        } else {
            null
        }
        // A simulated value always wins. A case with "2.0.1" is evaluated with "2.0.1"; a case
        // with none uses DeviceModel's version, or null when there is none.
        val deviceVersionForEval = testCase.simulatedDeviceVersionName ?: currentDeviceVersion
        val result = configBean.evaluateForTestingWithVersionName(
            appVersion = appVersionName,
            deviceVersionName = deviceVersionForEval
        )
        val configJson = prettyGson.toJson(configBean)
        // Labels follow the same order as the choice above. A case with no simulated value whose
        // current version is blank falls through to the "none" label, just like a null one.
        val deviceLabel = when {
            testCase.simulatedDeviceVersionName != null -> "${testCase.simulatedDeviceVersionName}（模拟值）"
            !deviceVersionForEval.isNullOrBlank() -> "$deviceVersionForEval（沿用当前值）"
            else -> "无（未连接）"
        }
        val displayText = buildString {
            appendLine("说明：${testCase.description}")
            appendLine("App版本：$appVersionName")
            appendLine("固件版本：$deviceLabel")
            appendLine("评估结果：${result.describeUpgradeResult()}")
            appendLine()
            appendLine("配置：")
            append(configJson)
        }
        // The toast repeats the result so it shows even before the dialog is read.
        ToastHelper.showShort("评估结果：${result.describeUpgradeResult()}")
        AlertDialog.Builder(this)
            .setTitle(testCase.title)
            .setMessage(displayText)
            .setPositiveButton("关闭", null)
            .setNeutralButton("复制配置") { _, _ ->
                copyToClipboard(testCase.title, configJson)
            }.apply {
                // The trigger button is only added when evaluation asks for an upgrade; a NONE
                // result gives just close and copy.
                if (result != MandatoryUpgradeResult.NONE) {
                    setNegativeButton("触发升级流程") { _, _ ->
                        testCase.simulatedDeviceVersionName?.let {
                            VersionUtils.parseBean(it)?.let {
                                DeviceVersionInfo.fromBean(it).let {
                                    DeviceModel.setUpgradeInfo(it)
                                }
                            }
                        }
                        with(MandatoryUpgradeManager) {
                            // Clears the manager's app-triggered flag before each manual trigger,
                            // so the app flow below is not blocked by an earlier run.
                            appUpgradeTriggered = false
                            // The manager gets the current upgrade target through copy() rather
                            // than DeviceModel's own instance.
                            deviceVersion = DeviceModel.getUpgradeTarget().copy()
                            // APP and DEVICE start their matching flow; NONE cannot reach here
                            // because the button is only added for other results, but the when
                            // must still cover it.
                            when (result) {
                                MandatoryUpgradeResult.APP -> this.tryAppMandatoryUpgrade()
                                MandatoryUpgradeResult.DEVICE -> this.tryDeviceMandatoryUpgrade()
                                MandatoryUpgradeResult.NONE -> Unit
                            }
                        }
                    }
                }
            }
            .show()
    }

    private fun showTestCaseDialog() {
        // With no cases loaded, a toast is shown and no dialog opens.
        if (mandatoryUpgradeTestCases.isEmpty()) {
            ToastHelper.showShort("暂无测试数据")
            return
        }
        // Titles are mapped in list order, so the tapped index `which` selects the same case in
        // mandatoryUpgradeTestCases.
        val items = mandatoryUpgradeTestCases.map { it.title }.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle("请选择测试数据")
            .setItems(items) { _, which ->
                runMandatoryUpgradeTest(mandatoryUpgradeTestCases[which])
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Turns each evaluation result into the text used in both the toast and the dialog; it covers
     * all three values with no else branch.
     */
    private fun MandatoryUpgradeResult.describeUpgradeResult(): String = when (this) {
        MandatoryUpgradeResult.NONE -> "无需升级"
        MandatoryUpgradeResult.DEVICE -> "需要升级固件"
        MandatoryUpgradeResult.APP -> "需要升级APP"
    }

    fun shareFile(context: Context, file: File) {
        // The authority must match a FileProvider declared for packageName plus ".fileprovider";
        // getUriForFile throws IllegalArgumentException when the file lies outside that provider's
        // configured paths.
        val authority = "${context.packageName}.fileprovider"
        val uri = FileProvider.getUriForFile(context, authority, file)

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "*/*" // 适配任意文件类型
            putExtra(Intent.EXTRA_STREAM, uri)
            // Grants the receiving app read access to the content URI, since the log file is not
            // otherwise readable by it.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // Wrapping the intent in a chooser always lets the user pick the target app.
        context.startActivity(Intent.createChooser(shareIntent, "分享日志文件"))
    }
}
