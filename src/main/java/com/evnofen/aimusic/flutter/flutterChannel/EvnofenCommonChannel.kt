/*
 * Implements NativeCommonChannel as one app-wide object that answers the other side of the channel
 * with plain return values or Kotlin Result callbacks. Many methods forward straight to app
 * singletons such as AccountManager, GameStateManager, ToastHelper, ApmReporter and ARouter. Other
 * methods read shared state from GameStateManager, the view models or live data before they
 * answer. Bluetooth writes enter through the override writeBluetoothData, move to the IO scope,
 * decode the raw bytes into the request type picked by the command, and send it whole or in
 * chunks; the response then goes back through handleCommonRsp on the main thread. Several methods
 * need a resumed activity, and without one they do nothing or report a failure.
 */
package com.evnofen.aimusic.flutter.flutterChannel

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.elrinix.chang.upgrade.UpgradeCheckerKtx
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.account.LoginStatusEnum
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.AppEnv
import com.evnofen.aimusic.base.BuildFlags
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.bean.music.MusicScoreTypeEnum
import com.evnofen.aimusic.bean.music.PresetTypeEnum
import com.evnofen.aimusic.bean.music.PresetVo
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.ResponseWrap
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.cache.MidiCacheManager
import com.evnofen.aimusic.common.CommDialogHelper
import com.evnofen.aimusic.features.peripheralSetting.CastTypePresetViewModel
import com.evnofen.aimusic.features.peripheralSetting.PeripheralSettingViewModel
import com.evnofen.aimusic.game.GameModelEnum
import com.evnofen.aimusic.main.TabPageFactory
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetPreSetConfigRsp
import com.evnofen.aimusic.solo.ai.AiResViewModel
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.solo.ai.AiWorkSoundPlayer
import com.evnofen.aimusic.test.TestReq
import com.evnofen.aimusic.upgrade.UpgradeManager
import com.evnofen.aimusic.utils.FeatureFlags
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.pxToDp
import com.evnofen.aimusic.utils.runOnMain
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import com.tencent.bugly.crashreport.CrashReport
import app.network.CryptoUtils
import app.network.UserAgentHeaders
import app.commonparams.ParamsFacade
import app.sync.MusicSyncTracker
import app.tracking.StatPoster
import app.game.GameInfo
import app.game.GameStateManager
import logging.Logger
import events.ReCreateStartedEvent
import events.SubmitAiWorkEvent
import events.TabSwitchEvent
import events.UpdateSelectBassEvent
import events.UpdateSelectToneEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import com.evnofen.aimusic.base.NetworkUtils
import unnamed.MusicScoreManager
import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.proto.aiCreation.AiCreationStatusSyncReq
import com.evnofen.aimusic.proto.aiCreation.PlayChordReq
import com.evnofen.aimusic.proto.aiCreation.ResetRecommendChordReq
import com.evnofen.aimusic.proto.aiCreation.UpdateAiCreationJockeyReq
import com.evnofen.aimusic.proto.aiCreation.UpdateAiCreationPresetReq
import com.evnofen.aimusic.proto.aiCreation.UpdateRecommendChordReq
import com.evnofen.aimusic.proto.aires.CancelResReq
import com.evnofen.aimusic.proto.aires.SyncDataReq
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetBassReq
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetDrumpReq
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetJoket1Req
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetJoket2Req
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetSingleToneReq
import com.evnofen.aimusic.proto.castModelPresetManager.bean.BassInfo
import com.evnofen.aimusic.proto.castModelPresetManager.bean.DrumInfo
import com.evnofen.aimusic.proto.castModelPresetManager.bean.JoystickInfo
import com.evnofen.aimusic.proto.castModelPresetManager.bean.NoteInfo
import com.evnofen.aimusic.proto.common.RequestType
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateBassReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateDrumReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick1StyleReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick2StyleReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePreSetConfigReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateSingleToneModelToneReq
import com.evnofen.aimusic.proto.presetEdit.QueryDevicePresetReq
import com.evnofen.aimusic.proto.presetEdit.RenameReq
import com.evnofen.aimusic.proto.presetEdit.SetTopReq
import com.evnofen.aimusic.proto.presetEdit.SwitchPresetEditModelReq
import com.evnofen.aimusic.proto.presetManage.QueryMidiInfoReq
import com.evnofen.aimusic.proto.presetManage.UpdateMidiReq

/**
 * A singleton, so every caller shares the same two fields. All other state read or written here
 * lives in the app singletons and view models it calls.
 */
object EvnofenCommonChannel : NativeCommonChannel {

    /**
     * Tag for this object's own log lines, such as the one in clickSyncEvent. Its text differs
     * from the object's name, so search logs for this string.
     */
    val channelTag = "ChangCommonChannel"

    const val requestCode = 69

    /**
     * With no current account, this returns a default UserProfile. With an account, a null
     * service_ticket becomes an empty string and the other four fields pass through as they are.
     */
    override fun getUserInfo(): UserProfile {
        AccountManager.currentAccount?.let {
            return UserProfile(it.service_ticket ?: "", it.ucid, it.name, it.avatarUrl, it.phoneNumber)
        }
        return UserProfile()
    }

    override fun logout() {
        // Both conditions must hold: the account is in the success login state and
        // FeatureFlags.isEnabled() is false. In every other case the call does nothing, so no
        // logout and no navigation happen.
        if (AccountManager.currentAccount?.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
            && !FeatureFlags.isEnabled()
        ) {
            // The account is logged out before the navigation. The login page therefore opens with
            // the account already marked not valid.
            AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
            // NEW_TASK together with CLEAR_TASK drops the whole back stack, so the user cannot go
            // back from the login page into signed-in screens.
            ARouter.getInstance().build(
                "/evnofen/phone_login"
            ).withFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TASK
            ).navigation()
        }
    }

    /**
     * Opening sets both the app and the instrument game model to AI creation, and closing sets
     * both to idle. Each setter receives its own GameInfo instance, so the two states never share
     * one object.
     */
    override fun switchAiCreationModel(isOpen: Boolean) {
        // 切换app ui状态
        val appGameInfo = GameInfo().apply {
            gameModel = if (isOpen) GameModelEnum.GAME_AI_CREATION else GameModelEnum.GAME_IDLE
        }
        GameStateManager.setAppGameInfo(appGameInfo)

        // 切换乐器状态
        val instrumentGameInfo = GameInfo().apply {
            gameModel = if (isOpen) GameModelEnum.GAME_AI_CREATION else GameModelEnum.GAME_IDLE
        }
        GameStateManager.setInstrumentGameInfo(instrumentGameInfo)
    }

    /**
     * The local variant changes only the app-side game info. The instrument game info keeps its
     * last value, which is what isDeviceOpenAiCreationModel reads.
     */
    override fun switchAiCreationModelLocal(isOpen: Boolean) {
        if (isOpen) {
            val info = GameInfo()
            info.gameModel = GameModelEnum.GAME_AI_CREATION
            GameStateManager.setAppGameInfo(info)
        } else {
            val info = GameInfo()
            info.gameModel = GameModelEnum.GAME_IDLE
            GameStateManager.setAppGameInfo(info)
        }
    }

    /**
     * Reads the instrument-side game model, not the app-side one. With no model set, the cast type
     * is 0, so the callback always receives a success, for example 0L.
     */
    override fun getDeviceCastType(callback: (Result<Long>) -> Unit) {
        val castType = GameStateManager.getInstrumentGameInfo().gameModel?.castType ?: 0
        callback.invoke(Result.success(castType.toLong()))
    }

    /**
     * Both crypto helpers take the gzip flag as given. Decoding goes through the Base64 decrypt
     * path of CryptoUtils, while encoding uses encryptText.
     */
    override fun decodeXContent(rspData: String, gzip: Boolean): String {
        return CryptoUtils.decryptBase64Text(rspData, gzip)
    }

    override fun encodeXContent(reqData: String, gzip: Boolean): String {
        return CryptoUtils.encryptText(reqData, gzip)
    }

    /**
     * The URL and the privacy flag go unchanged to ParamsFacade, which returns the URL with the
     * common parameters appended.
     */
    override fun generateCommonParams2(url: String, isRemovePrivacyParams: Boolean): String {
        return ParamsFacade.appendCommonParams(url, isRemovePrivacyParams)
    }

    override fun isNetworkConnected(): Boolean {
        return NetworkUtils.isNetworkConnected()
    }

    override fun queryState(state: Long, callback: (Result<String>) -> Unit) {
    }

    override fun cancelAccountResult(success: Boolean) {
        // Success logs the account out and clears the task, the same way logout does, but without
        // checking the login status or the feature flag.
        if (success) {
            // 注销成功，退登并跳转登录页
            AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
            ARouter.getInstance().build(
                "/evnofen/phone_login"
            ).withFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TASK
            ).navigation()
        } else {
            // 注销失败，回到首页
            ARouter.getInstance().build("/evnofen/main")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigation(AppManager.getContext())
        }
    }

    override fun openWifiSettings() {
        // Opens the Wi-Fi setting route with isConnectedClose set to true.
        ARouter.getInstance().build("/evnofen/ble_scan/wifi_setting")
            .withBoolean("isConnectedClose", true)
            .navigation()
    }

    override fun writeBluetoothData(
        bytes: ByteArray,
        command: BluetoothCommnad,
        callback: (Result<WriteDataResult>) -> Unit
    ) {
        // The write runs on the IO scope, through the per-command dispatch below. No answer is
        // reported as err -1.
        ScopeLauncher.launchIo {
            // The inner callback can run on the main thread, through handleCommonRsp, or directly
            // on this IO coroutine, for unknown commands and for a disconnected AI-creation
            // switch. Flutter's callback is therefore not tied to one thread. Both a failed Result
            // and a null success turn into err -1 with an empty errMsg.
            writeBluetoothData(command, { result ->
                callback.invoke(
                    Result.success(
                        result.getOrNull() ?: WriteDataResult(err = -1, errMsg = "")
                    )
                )
            }, bytes)
        }
    }

    /**
     * The response is not read here. The nullable wrap and the callback are posted to the main
     * thread and handed to commonRspTask there, so this returns before the callback runs.
     */
    fun handleCommonRsp(responseWrap: ResponseWrap?, callback: (Result<WriteDataResult>) -> Unit) {
        runOnMain {
            commonRspTask(responseWrap, callback)
        }
    }

    /**
     * Round-trips the bytes: they are decoded into a TestReq and then encoded again with the same
     * byte-type codec. Callers can use this to check that both sides agree on the format.
     */
    override fun testProto(src: ByteArray): ByteArray {
        val req = TestReq()
        req.fromByteArrayByteType(src)
        return req.toByteArrayByteType()
    }

    override fun getUserAgent(): String {
        // A null User-Agent header becomes an empty string, so the return value is never null.
        return UserAgentHeaders.getUserAgentHeader() ?: ""
    }

    override fun saveCacheAudio(url: String, filePath: String, callback: (Result<Boolean>) -> Unit) {
    }

    override fun updateSelectTone(toneType: Long, toneJson: String?, joystickType: Long) {
        // A null toneJson skips everything below, including the event. Malformed JSON makes Gson
        // throw, and the exception reaches the caller.
        val presetVo = toneJson?.let{
            Gson().fromJson(toneJson, PresetVo::class.java)
        }
        presetVo?.let {
            // Practice means the app-side cast type is nonzero. A missing game model counts as 0,
            // which is not practice.
            val isPractice = (GameStateManager.getAppGameInfo().gameModel?.castType ?: 0) != 0
            if (isPractice) {
                if (toneType == PresetTypeEnum.JOYSTICK_PRESET.type.toLong()) {
                    // Only joystickType 1 selects joystick A. Any other value, such as 0 or 2,
                    // writes joystick B.
                    if (joystickType == 1L) {
                        CastTypePresetViewModel.joystickAPreset.value = presetVo
                    } else {
                        CastTypePresetViewModel.joystickBPreset.value = presetVo
                    }
                } else if (toneType == PresetTypeEnum.DRUM_PRESET.type.toLong()) {
                    presetVo?.let {
                        CastTypePresetViewModel.drumPreset.value = presetVo
                    }
                } else if (toneType == PresetTypeEnum.NOTE_PRESET.type.toLong()) {
                    presetVo?.let {
                        CastTypePresetViewModel.notePreset.value = presetVo
                    }
                }
            }
            // The event is posted whether or not the app is in practice mode. Outside practice, no
            // CastTypePresetViewModel field changes, and the event is the only effect.
            EventBus.getDefault().post(
                UpdateSelectToneEvent(
                    toneType,
                    presetVo,
                    joystickType
                )
            )
        }
    }

    override fun updateSelectBass(isBass: Boolean) {
        // The same practice test as updateSelectTone: a nonzero app-side cast type writes the cast
        // preset flag, and otherwise the peripheral setting flag is written. The bass event is
        // posted in both cases.
        val isPractice = (GameStateManager.getAppGameInfo().gameModel?.castType ?: 0) != 0
        if (isPractice) {
            CastTypePresetViewModel.bassEnabled = isBass
        } else {
            PeripheralSettingViewModel.bassEnabled = isBass
        }
        EventBus.getDefault().post(
            UpdateSelectBassEvent(
                isBass
            )
        )
    }

    override fun getDebugInfoOutputLevel(): Long {
        // The build flag level is widened to Long for the channel.
        return BuildFlags.getDefaultLevel().toLong()
    }

    override fun updatePreset(json: String, bytes: ByteArray) {
        // The bytes must be a serialized GetPreSetConfigRsp. The config is saved first, and then
        // the preset is restored from the JSON together with that same decoded config.
        val config = GetPreSetConfigRsp()
        config.fromByteArray(bytes)
        PeripheralSettingViewModel.savePreSetConfig(config)
        PeripheralSettingViewModel.restorePreset(json, config)
    }

    override fun stopPlayChordEvent() {
        AiWorkSoundPlayer.stop()
    }

    override fun clickPlayChordEvent(
        userChord: String,
        chordLevel: String,
        userKey: String,
        callback: (Result<Boolean>) -> Unit
    ) {
        // The callback is passed to AiWorkSoundPlayer unchanged, so the player decides when it is
        // invoked and on which thread.
        AiWorkSoundPlayer.play(userChord, chordLevel, userKey, callback)
    }

    override fun clickCollectSongEvent(songId: String, isCollect: Boolean, callback: (Result<Boolean>) -> Unit) {
        // The collect request runs on the IO scope; its result reaches the callback on the main
        // thread.
        ScopeLauncher.launchIo {
            // This calls a different overload with the arguments in (isCollect, songId) order. Its
            // result is re-posted to the main thread before Flutter's callback sees it.
            clickCollectSongEvent(isCollect, songId) {
                runOnMain { callback.invoke(it) }
            }
        }
    }

    override fun apmReportException(eventName: String, params: Map<String, String>, reason: String) {
        // toMutableMap makes a new mutable copy, so the reporter never changes the caller's map.
        // The argument order differs from this method's: the reason comes before the params.
        ApmReporter.reportException(eventName, reason, params.toMutableMap())
    }

    override fun apmReportCustomerEvent(
        eventName: String,
        params: Map<String, String>,
        success: Boolean,
        costTimeMs: Long,
        reason: String
    ) {
        ApmReporter.reportCustomEvent(eventName, params.toMutableMap(), success, costTimeMs, reason)
    }

    override fun clickSyncEvent(songId: String, type: Long, source: String) {
        Logger.v(channelTag, "clickSyncEvent songId:$songId type:$type source $source")
        // The type arrives as Long and is narrowed to Int to match the enum's type values. Unknown
        // types only show an unsupported toast and are not tracked.
        when (type.toInt()) {
            MusicScoreTypeEnum.CHORD_FRAGMENT.type, MusicScoreTypeEnum.CHORD_ALL.type -> {
                // The click is tracked before the connection check, so a click that only opens the
                // BLE dialog is still counted.
                MusicSyncTracker.trackSyncClickByType(songId, type.toString(), "", source)
                // Chord scores sync only over an active GATT connection. Otherwise the user gets
                // the BLE connect dialog, and startSync is not called.
                if (BleController.isGattConnectedState()) {
                    MusicScoreManager.startSync(songId, SyncEventMusicScoreListener(songId), source)
                } else {
                    CommDialogHelper.showBleConnectDialog()
                }
            }

            MusicScoreTypeEnum.FINGERSTYLE.type -> {
                MusicSyncTracker.trackSyncClickByType(songId, type.toString(), "", source)
                // With no resumed activity, nothing happens after the click is tracked. Checks run
                // in order: song already on the device (toast and stop), device not connected
                // (scan dialog), connected but not bound (Wi-Fi settings), and only then the song
                // is collected.
                AppManager.getResumedActivity()?.let { activity ->
                    val songList = AiResourceHelper.getResViewModel().itemIdsLiveData.value
                    // A null song list counts as not containing the song. The return here leaves
                    // clickSyncEvent as a whole, because let is inline.
                    if (songList?.contains(songId) == true) {
                        ToastHelper.showShort("琴上已经有这首歌了哦")
                        return
                    }

                    val connectState = BleController.getConnectStatusLiveData().value
                    val binding = DeviceModel.bindingLive.value == true
                    if (connectState != ConnectStatusEnum.Connected) {
                        // All three outcomes run on a main-thread coroutine tied to the resumed
                        // activity. collect passes false as isCollect and discards the result.
                        ScopeLauncher.launchMainFromContext(activity) {
                            tryOpenBleScanDialog()
                        }
                    } else if (!binding) {
                        ScopeLauncher.launchMainFromContext(activity) {
                            openWifiSettings()
                        }
                    } else {
                        ScopeLauncher.launchMainFromContext(activity) {
                            clickCollectSongEvent(false, songId) {}
                        }
                    }
                }
                // Ends the method once the fingerstyle branch has finished, whatever the outcome
                // inside the activity block.
                return
            }

            else -> {
                ToastHelper.showShort("该版本不支持")
            }
        }
    }

    override fun tryOpenBleScanDialog() {
        // Without a resumed activity, no dialog opens and nothing is reported.
        val activity = AppManager.getResumedActivity() ?: return
        BleConnectHelper.tryOpenBleScanDialog(activity)
    }

    override fun updateMidiSuccess(midiJson: String) {
        // The whole JSON goes to MidiCacheManager as an incremental update.
        MidiCacheManager.incrementalUpdate(midiJson)
    }

    override fun submitFingerWorkSuccess(itemId: String, toastMsg: String) {
        // Posts a ReCreateStartedEvent for itemId with the flag set to true.
        EventBus.getDefault().post(ReCreateStartedEvent(itemId, true))
    }

    override fun isDeviceOpenAiCreationModel(callback: (Result<Boolean>) -> Unit) {
        // Reads the instrument-side game model. It answers true only for AI creation, so idle or
        // any other mode, and a missing model, answer false.
        if (GameStateManager.getInstrumentGameInfo().gameModel == GameModelEnum.GAME_AI_CREATION) {
            callback.invoke(Result.success(true))
        } else {
            callback.invoke(Result.success(false))
        }
    }

    override fun submitAiWorkSuccess(itemId: String, toastMsg: String, isFromAiCreatePage: Boolean) {
        // An empty message shows no toast. The submit event is posted either way.
        if (toastMsg.isNotEmpty()) {
            ToastHelper.showShort(toastMsg)
        }

        EventBus.getDefault().post(SubmitAiWorkEvent(itemId))
        // Only a submit from the AI creation page also switches the main tab to AI creation, after
        // the submit event.
        if (isFromAiCreatePage) {
            EventBus.getDefault().post(TabSwitchEvent(TabPageFactory.Type.AiCreation))
        }
    }

    override fun aiWorkGenerateResult(itemId: String, status: Long) {
    }

    override fun syncAiWorkSuccess(itemId: String) {
    }

    override fun getScreenInfo(callback: (Result<ScreenInfoModel>) -> Unit) {
        // All four values are pixels converted to dp. The insets are 0 when no activity is resumed
        // or its insets are not available yet.
        val screenInfo = ScreenInfoModel(
            paddingTop = getTopInsetHeight().pxToDp().toDouble(),
            paddingBottom = getBottomInsetHeight().pxToDp().toDouble(),
            screenWidth = ScreenUtils.getCachedScreenWidth().pxToDp().toDouble(),
            screenHeight = ScreenUtils.getCachedScreenHeight().pxToDp().toDouble()
        )
        callback.invoke(Result.success(screenInfo))
    }

    override fun getAllSyncMusicList(callback: (Result<List<String>>) -> Unit) {
        val allSongList = mutableListOf<String>()
        // Song IDs from the music score manager come first and AI resource IDs follow. The two
        // lists are joined without removing duplicates.
        val defaultSyncList = MusicScoreManager.idsStateFlow.value
        // The AI list can be null, either through the live data itself or its value. It is then
        // left out, and the callback still gets a success.
        val aiResSyncList = AiResViewModel.itemIdsLiveData?.value
        allSongList.addAll(defaultSyncList)
        if (aiResSyncList != null) {
            allSongList.addAll(aiResSyncList)
        }
        callback.invoke(Result.success(allSongList))
    }

    override fun reportFlutterException(crashMessage: String, crashDetail: String) {
        // For example, the message "x" with the detail "y" becomes "Flutter Exception:x" and "y"
        // on two lines.
        val crash = "Flutter Exception:$crashMessage\n$crashDetail"
        if (AppEnv.isDebugBuild()) {
            // In debug builds, messages containing BoxConstraints are dropped. Every other
            // exception becomes a toast there, and only non-debug builds post it to CrashReport.
            if (crashMessage.contains("BoxConstraints")) {
                return
            }
            ToastHelper.showShort(crash)
        } else {
            CrashReport.postCatchedException(Throwable(crash))
        }
    }

    override fun getDevicePlayModeInfo(callback: (Result<PlayModeInfo>) -> Unit) {
        // The task is built from the callback on the calling thread and then launched on the IO
        // scope. The callback is invoked from there.
        ScopeLauncher.launchIo(
            devicePlayModeInfoTask(callback)
        )
    }

    override fun showNativeToast(msg: String) {
        ToastHelper.showShort(msg)
    }

    override fun showDeviceBoundLimitDialog() {
        // Without a resumed activity, the dialog is skipped and nothing is reported. Otherwise the
        // dialog task runs on a main-thread coroutine bound to that activity.
        AppManager.getResumedActivity()?.let {
            ScopeLauncher.launchMainFromContext(it) {
                showDeviceBoundLimitDialogTask(it)
            }
        }
    }

    override fun isDeviceBoundLimit(callback: (Result<Boolean>) -> Unit) {
        // With no resumed activity, the callback receives a failure.
        val activity = AppManager.getResumedActivity()
        if (activity == null) {
            callback.invoke(Result.failure(IllegalStateException("No resumed activity")))
            return
        }
        // The bound-limit check runs in the activity's main-thread scope, and it answers the
        // callback.
        activity.let {
            ScopeLauncher.launchMainFromContext(it) {
                isDeviceBoundLimitTask(callback)
            }
        }
    }

    override fun getProxySettings(callback: (Result<Map<String, String>>) -> Unit) {
        val connectivityManager =
            AppManager.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val result = HashMap<String, String>()

        // defaultProxy reports the system-wide HTTP proxy, if one is set.
        val proxy = connectivityManager.defaultProxy

        // With a proxy, the map holds host and port as strings, for example host plus "8080".
        // Without one, the callback still gets a success but with an empty map.
        if (proxy != null) {
            result["host"] = proxy.host
            result["port"] = proxy.port.toString()

            callback.invoke(Result.success(result))
            return
        }

        callback.invoke(Result.success(result))
    }

    override fun isWifiConnected(): Boolean {
        // Answers from the device binding live data. Both a null value and false give false.
        return DeviceModel.bindingLive.value == true
    }

    override fun generateRsaKeyPair(publicKey: String, privateKey: String) {
    }

    override fun getRemoteConfig(key: String, callback: (Result<String>) -> Unit) {
        // The config task is built from the key and callback and then launched on the main scope.
        ScopeLauncher.launchMain(
            remoteConfigTask(key, callback)
        )
    }

    override fun getResponeDecodeStr(
        responseStr: String,
        base64Decode: Boolean,
        decrypt: Boolean,
        unzip: Boolean
    ): String {
        // A new decoder is created for each call. The three flags pass through unchanged and
        // choose which decode steps run.
        return ChannelDataDecoder().decode(responseStr, base64Decode, decrypt, unzip)
    }

    override fun getRemoteHost(key: String, callback: (Result<String>) -> Unit) {
        // Note the argument order: remoteHostTask takes the callback first and the key second, the
        // reverse of this method's parameters.
        ScopeLauncher.launchMain(
            remoteHostTask(callback, key)
        )
    }

    fun getTopInsetHeight() : Int {
        // Both inset helpers return 0 when no activity is resumed or when the decor view has no
        // root insets, which is the case before it is attached.
        val resumedActivity = AppManager.getResumedActivity() ?: return 0
        return resumedActivity.window.decorView.rootWindowInsets?.systemWindowInsetTop ?: 0
    }

    fun getBottomInsetHeight() : Int {
        val resumedActivity = AppManager.getResumedActivity() ?: return 0
        return resumedActivity.window.decorView.rootWindowInsets?.systemWindowInsetBottom ?: 0
    }

    override fun appUpgrade() {
        // Offline, the user only sees a network error toast and no upgrade check starts.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.showShort("网络异常")
            return
        }
        // The three flags go to UpgradeCheckerKtx in this fixed order on every call.
        UpgradeCheckerKtx.checkWhenConfigReady(true, true, false)
    }

    override fun isBleConnected(): Boolean {
        // Reports the GATT connection state, the same check clickSyncEvent and the AI-creation
        // switch rely on.
        return BleController.isGattConnectedState()
    }

    override fun iOSTmpPath(callback: (Result<String>) -> Unit) {
        // Always answers success with an empty string.
        callback.invoke(Result.success(""))
    }

    override fun log(tag: String, message: String, level: Long) {
        // Only 2, 3 and 4 map to verbose, debug and info. Every other level, such as 1, 5 or 6, is
        // logged as a warning.
        when(level) {
            2L -> Logger.v(tag, message)
            3L -> Logger.d(tag, message)
            4L -> Logger.i(tag, message)
            else -> Logger.w(tag, message)
        }
    }

    override fun getCurrentEnvironment(): Long {
        // Debug is checked first, so a build that is both debug and gray returns 0. Gray returns 1
        // and everything else returns 2.
        return if (AppEnv.isDebugBuild()) {
            0
        } else if (AppEnv.isGray()) {
            1
        } else {
            2
        }
    }

    override fun statCore(item: StatCoreItem) {
        // Every key is turned into a string, and a null value becomes an empty string. A null
        // attrs map posts the event with an empty map.
        val eventMap = HashMap<String, String>(3)
        item.attrs?.forEach { (k, v) -> eventMap[k.toString()] = v?.toString() ?: "" }
        StatPoster.postEvent(item.category, item.action, eventMap)
    }

    override fun getAiworksSyncJson(json: String): String {
        // The JSON goes unchanged to AiResourceHelper, and its normalized result is returned.
        return AiResourceHelper.normalizeMaterialJson(json)
    }

    override fun isFindNewAppVersion(callback: (Result<Boolean>) -> Unit) {
        // The upgrade manager is asked with false as its argument, and its answer is returned as a
        // success.
        val current = UpgradeManager.getInstance().shouldShowUpgrade(false)
        callback.invoke(Result.success(current))
    }


    /**
     * The command picks the request type that the bytes are decoded into, and the transport:
     * SendDataWholeHelper or SendDataInChunksHelper. Each branch passes the response, possibly
     * null, to handleCommonRsp. The caller must supply bytes serialized for the request type of
     * the command it names.
     */
    suspend fun writeBluetoothData(
        command: BluetoothCommnad,
        callback: (Result<WriteDataResult?>) -> Unit,
        bytes: ByteArray,
        ){
        // Any command without a branch, and a disconnected AI-creation switch, answer success with
        // null. The override writeBluetoothData turns that into err -1.
        when (command) {
            BluetoothCommnad.SETUPPRESET -> {
                // The preset config is sent whole at High priority with no timeout, like most
                // plain requests in this method.
                val setupPresetReq = UpdatePreSetConfigReq()
                setupPresetReq.fromByteArray(bytes)
                val writeDataResult = SendDataWholeHelper.sendRequest(
                    req = setupPresetReq,
                    priorityEnum = PriorityEnum.High,
                    timeoutMs = null,
                )
                handleCommonRsp(writeDataResult, callback)
            }

            BluetoothCommnad.UPDATEBASS -> {
                val updateBassReq = UpdateBassReq()
                updateBassReq.fromByteArray(bytes)
                // In cast mode, meaning an app-side cast type above 0, the raw request is
                // rewrapped into a cast preset request. Otherwise the raw request is sent as
                // decoded, at High priority.
                val gameModel = GameStateManager.appGameInfo.gameModel
                if (gameModel != null && gameModel.castType > 0) {
                    val bassInfo = BassInfo()
                    // Only isEnable equal to 1 turns bass on. For example, 0 or 2 both give false.
                    bassInfo.bass = (updateBassReq.isEnable == 1)
                    val presetBassReq = UpdatePresetBassReq()
                    presetBassReq.bassInfo = (bassInfo)
                    val requestType = RequestType.F1F8
                    if (requestType === RequestType.F1F8) {
                        // The positional arguments match the named ones in QUERYDEVICEPRESET: no
                        // check, no encryption or gzip, not test mode, Normal priority, no send
                        // while disconnected, no success or failure hooks.
                        val writeDataResult = SendDataInChunksHelper.sendInChunks(
                            presetBassReq,
                            CheckTypeEnum.Null,
                            EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                            false,
                            PriorityEnum.Normal,
                            false,
                            null,
                            null,
                            isWholeOperation = true,
                            owner = null,
                        )
                        handleCommonRsp(writeDataResult, callback)

                    } else {
                        val writeDataResult = SendDataWholeHelper.sendRequest(
                            req = presetBassReq,
                            withoutRsp = false,
                            priorityEnum = PriorityEnum.Normal,
                            isJustSendLaster = false,
                            timeoutMs = null,
                            isShowMinVersionSupportDialog = true,
                            seqIdCallback = null,
                        )
                        handleCommonRsp(writeDataResult, callback)
                    }
                } else {
                    // Outside cast mode, the bass request goes out as decoded from the bytes.
                    val writeDataResult = SendDataWholeHelper.sendRequest(
                        req = updateBassReq,
                        priorityEnum = PriorityEnum.High,
                        timeoutMs = null,
                    )
                    handleCommonRsp(writeDataResult, callback)
                }
            }

            BluetoothCommnad.UPDATEDRUM -> {
                val updateDrumReq = UpdateDrumReq()
                updateDrumReq.fromByteArray(bytes)
                // The same cast-mode test as UPDATEBASS. Here the drum MIDI list is wrapped in
                // DrumInfo for the cast preset request.
                val gameModel = GameStateManager.appGameInfo.gameModel
                if (gameModel != null && gameModel.castType > 0) {
                    val drumInfo = DrumInfo()
                    // The drum list is copied into the cast request.
                    drumInfo.drum = (updateDrumReq.midiList.toMutableList())
                    val presetDrumReq = UpdatePresetDrumpReq()
                    presetDrumReq.drumInfo = (drumInfo)
                    val requestType = RequestType.F1F8
                    if (requestType === RequestType.F1F8) {
                        val writeDataResult = SendDataInChunksHelper.sendInChunks(
                            presetDrumReq,
                            CheckTypeEnum.Null,
                            EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                            false,
                            PriorityEnum.Normal,
                            false,
                            null,
                            null,
                            isWholeOperation = true,
                            owner = null,
                        )
                        handleCommonRsp(writeDataResult, callback)
                    } else {
                        val writeDataResult = SendDataWholeHelper.sendRequest(
                            req = presetDrumReq,
                            withoutRsp = false,
                            priorityEnum = PriorityEnum.Normal,
                            isJustSendLaster = false,
                            timeoutMs = null,
                            isShowMinVersionSupportDialog = true,
                            seqIdCallback = null,
                        )
                        handleCommonRsp(writeDataResult, callback)
                    }
                } else {
                    val writeDataResult = SendDataWholeHelper.sendRequest(
                        req = updateDrumReq,
                        priorityEnum = PriorityEnum.High,
                        timeoutMs = null,
                    )
                    handleCommonRsp(writeDataResult, callback)
                }
            }

            BluetoothCommnad.UPDATENOTE -> {
                val updateNoteReq = UpdateSingleToneModelToneReq()
                updateNoteReq.fromByteArray(bytes)
                // The same cast-mode split. The single midi value, not a list, becomes the note of
                // the cast preset request.
                val gameModel = GameStateManager.appGameInfo.gameModel
                if (gameModel != null && gameModel.castType > 0) {
                    val noteInfo = NoteInfo()
                    noteInfo.note = (updateNoteReq.midi)
                    val presetNoteReq = UpdatePresetSingleToneReq()
                    presetNoteReq.noteInfo = (noteInfo)
                    val requestType = RequestType.F1F8
                    if (requestType === RequestType.F1F8) {
                        val writeDataResult = SendDataInChunksHelper.sendInChunks(
                            presetNoteReq,
                            CheckTypeEnum.Null,
                            EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                            false,
                            PriorityEnum.Normal,
                            false,
                            null,
                            null,
                            isWholeOperation = true,
                            owner = null,
                        )
                        handleCommonRsp(writeDataResult, callback)
                    } else {
                        val writeDataResult = SendDataWholeHelper.sendRequest(
                            req = presetNoteReq,
                            withoutRsp = false,
                            priorityEnum = PriorityEnum.Normal,
                            isJustSendLaster = false,
                            timeoutMs = null,
                            isShowMinVersionSupportDialog = true,
                            seqIdCallback = null,
                        )
                        handleCommonRsp(writeDataResult, callback)
                    }
                } else {
                    val writeDataResult = SendDataWholeHelper.sendRequest(
                        req = updateNoteReq,
                        priorityEnum = PriorityEnum.High,
                        timeoutMs = null,
                    )
                    handleCommonRsp(writeDataResult, callback)
                }
            }

            BluetoothCommnad.UPDATEJOYSTICK1 -> {
                val updateJoystickReq = UpdatePick1StyleReq()
                updateJoystickReq.fromByteArray(bytes)
                // The same cast-mode split. The style request's MIDI list is copied into
                // JoystickInfo for the first joystick's preset request.
                val gameModel = GameStateManager.appGameInfo.gameModel
                if (gameModel != null && gameModel.castType > 0) {
                    val joystickInfo = JoystickInfo()
                    joystickInfo.joystick = (updateJoystickReq.midiList.toMutableList())
                    val presetJoystickReq = UpdatePresetJoket1Req()
                    presetJoystickReq.joystickInfo = (joystickInfo)
                    val requestType = RequestType.F1F8
                    if (requestType === RequestType.F1F8) {
                        val writeDataResult = SendDataInChunksHelper.sendInChunks(
                            presetJoystickReq,
                            CheckTypeEnum.Null,
                            EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                            false,
                            PriorityEnum.Normal,
                            false,
                            null,
                            null,
                            isWholeOperation = true,
                            owner = null,
                        )
                        handleCommonRsp(writeDataResult, callback)
                    } else {
                        val writeDataResult = SendDataWholeHelper.sendRequest(
                            req = presetJoystickReq,
                            withoutRsp = false,
                            priorityEnum = PriorityEnum.Normal,
                            isJustSendLaster = false,
                            timeoutMs = null,
                            isShowMinVersionSupportDialog = true,
                            seqIdCallback = null,
                        )
                        handleCommonRsp(writeDataResult, callback)
                    }
                } else {
                    val writeDataResult = SendDataWholeHelper.sendRequest(
                        req = updateJoystickReq,
                        priorityEnum = PriorityEnum.High,
                        timeoutMs = null,
                    )
                    handleCommonRsp(writeDataResult, callback)
                }
            }

            BluetoothCommnad.UPDATEJOYSTICK2 -> {
                val updateJoystickReq = UpdatePick2StyleReq()
                updateJoystickReq.fromByteArray(bytes)
                // Mirrors UPDATEJOYSTICK1 but uses the second pick-style request and the second
                // joystick's preset request.
                val gameModel = GameStateManager.appGameInfo.gameModel
                if (gameModel != null && gameModel.castType > 0) {
                    val joystickInfo = JoystickInfo()
                    joystickInfo.joystick = (updateJoystickReq.midiList.toMutableList())
                    val presetJoystickReq = UpdatePresetJoket2Req()
                    presetJoystickReq.joystickInfo = (joystickInfo)
                    val requestType = RequestType.F1F8
                    if (requestType === RequestType.F1F8) {
                        val writeDataResult = SendDataInChunksHelper.sendInChunks(
                            presetJoystickReq,
                            CheckTypeEnum.Null,
                            EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                            false,
                            PriorityEnum.Normal,
                            false,
                            null,
                            null,
                            isWholeOperation = true,
                            owner = null,
                        )
                        handleCommonRsp(writeDataResult, callback)
                    } else {
                        val writeDataResult = SendDataWholeHelper.sendRequest(
                            req = presetJoystickReq,
                            withoutRsp = false,
                            priorityEnum = PriorityEnum.Normal,
                            isJustSendLaster = false,
                            timeoutMs = null,
                            isShowMinVersionSupportDialog = true,
                            seqIdCallback = null,
                        )
                        handleCommonRsp(writeDataResult, callback)
                    }
                } else {
                    val writeDataResult = SendDataWholeHelper.sendRequest(
                        req = updateJoystickReq,
                        priorityEnum = PriorityEnum.High,
                        timeoutMs = null,
                    )
                    handleCommonRsp(writeDataResult, callback)
                }
            }

            BluetoothCommnad.SWITCHAICREATIONMODEL -> {
                // The bytes are decoded and sent only while GATT is connected. Otherwise the
                // callback answers at once with a null success, on this IO thread instead of the
                // main thread.
                if (BleController.isGattConnectedState()) {
                    val switchAiCreationModelReq = AiCreationStatusSyncReq()
                    switchAiCreationModelReq.fromByteArray(bytes)
                    val writeDataResult = SendDataWholeHelper.sendRequest(
                        req = switchAiCreationModelReq,
                        priorityEnum = PriorityEnum.High,
                        timeoutMs = null,
                    )
                    handleCommonRsp(writeDataResult, callback)
                } else {
                     callback(Result.success(null))
                }
            }
            BluetoothCommnad.UPDATEAICREATIONCONFIG -> {
                val updateAiCreationConfigReq = UpdateAiCreationPresetReq()
                updateAiCreationConfigReq.fromByteArray(bytes)
                // The AI creation preset goes out whole at High priority. Unlike the chord and
                // jockey updates below, isJustSendLaster is not set here.
                val writeDataResult = SendDataWholeHelper.sendRequest(
                    req = updateAiCreationConfigReq,
                    priorityEnum = PriorityEnum.High,
                    timeoutMs = null,
                )
                handleCommonRsp(writeDataResult, callback)
            }
            BluetoothCommnad.UPDATEAICREATIONRECOMMENDCHORD -> {
                val updateAiCreationRecommendChordReq = UpdateRecommendChordReq()
                updateAiCreationRecommendChordReq.fromByteArray(bytes)
                // The recommend chord update, the reset and the jockey update all pass
                // isJustSendLaster as true. The other whole sends in this method leave it at its
                // default or set it to false.
                val writeDataResult = SendDataWholeHelper.sendRequest(
                    req = updateAiCreationRecommendChordReq,
                    priorityEnum = PriorityEnum.High,
                    isJustSendLaster = true,
                    timeoutMs = null,
                )
                handleCommonRsp(writeDataResult, callback)
            }

            BluetoothCommnad.RESETAICREATIONRECOMMENDCHORD-> {
                val resetRecommendChordReq = ResetRecommendChordReq()
                resetRecommendChordReq.fromByteArray(bytes)
                val writeDataResult = SendDataWholeHelper.sendRequest(
                    req = resetRecommendChordReq,
                    priorityEnum = PriorityEnum.High,
                    isJustSendLaster = true,
                    timeoutMs = null,
                )
                handleCommonRsp(writeDataResult, callback)
            }
            BluetoothCommnad.PLAYAICREATIONCHORDREQ-> {
                val playChordReq = PlayChordReq()
                playChordReq.fromByteArray(bytes)
                // The chord play request goes whole at High priority, with isJustSendLaster left
                // at its default.
                val writeDataResult = SendDataWholeHelper.sendRequest(
                    req = playChordReq,
                    priorityEnum = PriorityEnum.High,
                    timeoutMs = null,
                )
                handleCommonRsp(writeDataResult, callback)
            }

            BluetoothCommnad.UPDATEAICREATONDRIVING -> {
                val updateAiCreationJockeyReq = UpdateAiCreationJockeyReq()
                updateAiCreationJockeyReq.fromByteArray(bytes)
                val writeDataResult = SendDataWholeHelper.sendRequest(
                    req = updateAiCreationJockeyReq,
                    priorityEnum = PriorityEnum.High,
                    isJustSendLaster = true,
                    timeoutMs = null,
                )
                 handleCommonRsp(writeDataResult, callback)
            }

            BluetoothCommnad.SENDAISONGSYNC -> {
                val syncData = SyncDataReq()
                syncData.fromByteArray(bytes)
                // Sync and cancel requests go in chunks with the helper's defaults, except that
                // owner is passed as null.
                val writeDataResult = SendDataInChunksHelper.sendInChunks(
                    req = syncData,
                    owner = null,
                )
                handleCommonRsp(writeDataResult, callback)
            }

            BluetoothCommnad.CANCELAISONGDOWNLOAD -> {
                val cancelData = CancelResReq()
                cancelData.fromByteArray(bytes)
                val writeDataResult = SendDataInChunksHelper.sendInChunks(
                    req = cancelData,
                    owner = null,
                )
                handleCommonRsp(writeDataResult, callback)
            }

            BluetoothCommnad.UPDATEMIDI -> {
                val updateMidiReq = UpdateMidiReq()
                // This payload is decoded with fromPathBytes, not fromByteArray. Bytes meant for
                // this command must match that decoder.
                updateMidiReq.fromPathBytes(bytes)
                // The MIDI update and query use every chunk-helper default, owner included, unlike
                // the sync and cancel requests above.
                val writeDataResult = SendDataInChunksHelper.sendInChunks(
                    req = updateMidiReq,
                )
                handleCommonRsp(writeDataResult, callback)
            }

            BluetoothCommnad.QUERYMIDI -> {
                val queryMidiInfoReq = QueryMidiInfoReq()
                queryMidiInfoReq.fromByteArray(bytes)
                val writeDataResult = SendDataInChunksHelper.sendInChunks(
                    req = queryMidiInfoReq,
                )
                handleCommonRsp(writeDataResult, callback)
            }
            BluetoothCommnad.QUERYDEVICEPRESET -> {
                val queryDevicePresetReq = QueryDevicePresetReq()
                queryDevicePresetReq.fromByteArray(bytes)
                // F1F8 matches none of the F0F7 branches, so this query goes through the chunked
                // helper with the named settings below.
                val requestType = RequestType.F1F8
                when (requestType) {
                    RequestType.F0F7 -> {
                        val writeDataResult = SendDataWholeHelper.sendRequest(
                            req = queryDevicePresetReq,
                            withoutRsp = false,
                            priorityEnum = PriorityEnum.Normal,
                            isJustSendLaster = false,
                            timeoutMs = null,
                            isShowMinVersionSupportDialog = true,
                            seqIdCallback = null,
                        )
                        handleCommonRsp(writeDataResult, callback)
                    }

                    else -> {
                        val writeDataResult =
                            SendDataInChunksHelper.sendInChunks(
                                req = queryDevicePresetReq,
                                cct = CheckTypeEnum.Null,
                                cet = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                                isTestMode = false,
                                priority = PriorityEnum.Normal,
                                sendIfDisconnect = false,
                                doAfterSuccessForSendData = null,
                                doAfterFailForSendData = null,
                                isWholeOperation = true,
                                owner = null,
                            )
                        handleCommonRsp(writeDataResult, callback)
                    }
                }
            }
            BluetoothCommnad.PRESETRENAME ->{
                val renameReq = RenameReq()
                renameReq.fromByteArray(bytes)
                // The rename request follows the same transport choice as QUERYDEVICEPRESET.
                val requestType = RequestType.F1F8
                when (requestType) {
                    RequestType.F0F7 -> {
                        val writeDataResult = SendDataWholeHelper.sendRequest(
                            req = renameReq,
                            withoutRsp = false,
                            priorityEnum = PriorityEnum.Normal,
                            isJustSendLaster = false,
                            timeoutMs = null,
                            isShowMinVersionSupportDialog = true,
                            seqIdCallback = null,
                        )
                        handleCommonRsp(writeDataResult, callback)
                    }

                    else -> {
                        val writeDataResult =
                            SendDataInChunksHelper.sendInChunks(
                                req = renameReq,
                                cct = CheckTypeEnum.Null,
                                cet = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                                isTestMode = false,
                                priority = PriorityEnum.Normal,
                                sendIfDisconnect = false,
                                doAfterSuccessForSendData = null,
                                doAfterFailForSendData = null,
                                isWholeOperation = true,
                                owner = null,
                            )
                        handleCommonRsp(writeDataResult, callback)
                    }
                }
            }
            BluetoothCommnad.PRESETSETTOP ->{
                val setTopReq = SetTopReq()
                setTopReq.fromByteArray(bytes)
                // Set-top follows the same transport choice as QUERYDEVICEPRESET.
                val requestType = RequestType.F1F8
                when (requestType) {
                    RequestType.F0F7 -> {
                        val writeDataResult = SendDataWholeHelper.sendRequest(
                            req = setTopReq,
                            withoutRsp = false,
                            priorityEnum = PriorityEnum.Normal,
                            isJustSendLaster = false,
                            timeoutMs = null,
                            isShowMinVersionSupportDialog = true,
                            seqIdCallback = null,
                        )
                        handleCommonRsp(writeDataResult, callback)
                    }

                    else -> {
                        val writeDataResult =
                            SendDataInChunksHelper.sendInChunks(
                                req = setTopReq,
                                cct = CheckTypeEnum.Null,
                                cet = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                                isTestMode = false,
                                priority = PriorityEnum.Normal,
                                sendIfDisconnect = false,
                                doAfterSuccessForSendData = null,
                                doAfterFailForSendData = null,
                                isWholeOperation = true,
                                owner = null,
                            )
                        handleCommonRsp(writeDataResult, callback)
                    }
                }
            }

            BluetoothCommnad.SWITCHPRESETEDITMODEL -> {
                val switchPresetEditModelReq = SwitchPresetEditModelReq()
                switchPresetEditModelReq.fromByteArray(bytes)
                // The switch into preset edit mode is sent whole at Normal priority and waits for
                // a response.
                val writeDataResult = SendDataWholeHelper.sendRequest(
                    req = switchPresetEditModelReq,
                    withoutRsp = false,
                    priorityEnum = PriorityEnum.Normal,
                    isJustSendLaster = false,
                    timeoutMs = null,
                    isShowMinVersionSupportDialog = true,
                    seqIdCallback = null,
                )
                // handleCommonRsp only posts the callback to the main thread. The game info update
                // below can therefore happen before Flutter sees the result.
                handleCommonRsp(writeDataResult, callback)
                // Only a Success code moves the app game model to preset edit. A null response or
                // any other code leaves the app state as it was.
                if (writeDataResult?.errCode === ResponseResultCodeEnum.Success) {
                    val gameInfo = GameInfo()
                    gameInfo.gameModel = GameModelEnum.GAME_PRESET_EDIT
                    GameStateManager.appGameInfo = gameInfo
                }
            }

            else -> callback(Result.success(null))
        }
    }
}
