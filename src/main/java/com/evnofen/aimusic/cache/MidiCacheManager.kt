/*
 * Keeps MIDI tone files in step between the server's preset list, a local file cache and the
 * connected Bluetooth device. loadMidiConfig runs first: it applies remote config flags, downloads
 * changed .mid files, records the server crc32 map and marks loading complete.
 * checkDeviceMidiNeedUpdate then compares that list against a per-serial record and the device's
 * own report, and fills the shared listFilePath, needUpdateMidi and localMidiConfig.
 * updateMidiToDevice zips those files with a data.json and sends them. A check made before loading
 * finishes is deferred through pendingUpdateCheck and replayed when loading ends.
 */
package com.evnofen.aimusic.cache

import android.util.Log
import app.download.DownloadManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.AppEnv
import com.evnofen.aimusic.base.BuildFlags
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.cms.ConfigFacade
import com.evnofen.aimusic.base.cms.ConfigType
import com.evnofen.aimusic.bean.music.MidiVo
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceVersionChecker
import com.evnofen.aimusic.common.LoadingDailog
import com.evnofen.aimusic.features.peripheralSetting.service.PeripheralSettingService
import com.evnofen.aimusic.main.MainActivity
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.deviceManager.MidiService
import com.evnofen.aimusic.proto.presetManage.UpdateMidiReq
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.FileUtils
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.ZipWriter
import com.evnofen.aimusic.utils.dismissSafely
import logging.Logger
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

object MidiCacheManager {
    val logTag = "MidiCacheManager"
    /**
     * getBaseDir picks the app's external files dir while this is true, otherwise the internal
     * filesDir.
     */
    private var useExternalStorage = true
    private fun getBaseDir(): String {
       return if(useExternalStorage) AppManager.context.getExternalFilesDir("")?.absolutePath ?: "" else AppManager.context.filesDir.absolutePath
    }
    /**
     * Debug builds use a different folder name, so their cached files live apart from release
     * caches.
     */
    fun getAllMidiCacheFolderName():String = if(AppEnv.isDebugBuild()) "allMidiCacheDebug" else "allMidiCache"
    fun getAllMidiCacheDir():String = "${getBaseDir()}${File.separator}${getAllMidiCacheFolderName()}"
    fun getMidiCacheFolderName():String = "midiCache"
    fun getMidiCacheDir():String = "${getBaseDir()}${File.separator}${getMidiCacheFolderName()}"

    /**
     * Server preset list, replaced only when listPresetMidi returns errorCode 0 with a non-null
     * list. Every crc32 comparison in this object treats it as the current source.
     */
    var midiVoList = mutableListOf<MidiVo>()
        private set
    /**
     * File in the cache dir holding resourceId to crc32 for the last server list. The per-serial
     * file "<sn>_deviceMidi" holds what the device with that serial is recorded as having.
     */
    val serverMidiName = "serverMidi"
    val deviceMidiSuffix = "deviceMidi"
    private val zipFileName = "update.zip"
    private val jsonFileName = "data.json"
    /** 音色下载是否完成 */
    private var midiInfoLoadCompleted = false
    /**
     * Serial to true once a send was attempted for it. checkDeviceMidiNeedUpdate skips a serial
     * found here unless fullSynchronization is set. The map lives only in memory.
     */
    private val updateRequestHistory = mutableMapOf<String, Boolean>()

    /** 是否正在更新 */
    var midiUpdating = false
        private set
    /**
     * Absolute paths of the .mid files to zip. checkDeviceMidiNeedUpdate fills it and
     * updateMidiToDevice reads it. It is cleared after a successful send or at the start of the
     * next check.
     */
    private val listFilePath = mutableListOf<String>()//更新列表路径信息
    /**
     * resourceId to server crc32 for each queued entry. It is serialized as data.json inside the
     * zip.
     */
    private val needUpdateMidi = mutableMapOf<String,String>()//待更新数据
    /**
     * In-memory copy of the per-serial record, written to "<sn>_deviceMidi" after a successful
     * send or when everything is found synced.
     */
    private var localMidiConfig = mutableMapOf<String, String>()
    /** 音色信息加载完成前是否有过更新请求*/
    private var pendingUpdateCheck = false
    /** 待更新数量超过该值时显示更新进度*/
    private var minShowLoadingCount = 10
    /**
     * updateMidiToDevice stops once the persisted failure count exceeds this. With 3, failures
     * raise the count 0, 1, 2, 3 and each of those still tries; the fourth failure makes it 4 and
     * later calls return.
     */
    private var maxErrorCount = 3
    /** 音色更新控制*/
    private var midiEnabled = false

    /**
     * Sends only with a non-empty serial, midiEnabled set, a GATT connection, queued paths, no
     * send already running and MainActivity resumed. Any other case returns without sending.
     */
    suspend fun updateMidiToDevice() {
        val sn = DeviceModel.snLive.value
        // The zip failure count is persisted, so it carries across process restarts.
        var errorCount = DatastoreHelper.instance.getIntByJava(DataStoreEnum.MIDI_ZIP_ERROR, null) ?: 0
        Logger.d(logTag, "updateMidiToDevice sn $sn listFilePath size ${listFilePath.size} midiUpdateIng $midiUpdating midiInfoLoadCompleted $midiInfoLoadCompleted BleController.isConnected ${BleController.isGattConnectedState} errorCount $errorCount")
        if(sn.isNullOrEmpty() || !midiEnabled) return
        // Ongoing sync is cancelled before the error limit is checked, so it also runs when the
        // limit then stops the send.
        BleController.cancelSyncData()
        if (errorCount > maxErrorCount) return
        if(listFilePath.isNotEmpty() && BleController.isGattConnectedState && !midiUpdating){
            val currentActivity = AppManager.resumedActivity
            if (currentActivity !is MainActivity) return
            var loadingDialog:LoadingDailog? = null
            // Set before the first suspension point and reset in finally. While a send is
            // suspended, a second call fails the !midiUpdating test.
            midiUpdating = true
            val startTime = System.currentTimeMillis()
            try {
                ScopeLauncher.withMainContext {
                    // The dialog appears only above the threshold: with the default 10, eleven
                    // queued paths show it and ten do not.
                    if(listFilePath.size > minShowLoadingCount) {
                        loadingDialog =
                            LoadingDailog(currentActivity, "发现新的音色资源正在同步更新...")
                        loadingDialog?.setCancelable(false)
                        loadingDialog?.setCanceledOnTouchOutside(false)
                        loadingDialog?.show()
                    }
                }
                val gson = Gson()
                val dir = File(getAllMidiCacheDir())
                val json = gson.toJson(needUpdateMidi)
                val newFile = File(dir, jsonFileName)
                val zipFile = File(dir,zipFileName)
                // The old data.json and zip are deleted, and the json path is removed then
                // re-added. The path therefore appears once in the list even if an earlier attempt
                // left it there.
                if(newFile.exists()){
                    newFile.delete()
                }
                if(zipFile.exists()){
                    zipFile.delete()
                }
                listFilePath.remove(newFile.absolutePath)
                FileUtils.writeFile(json,dir,jsonFileName)
                listFilePath.add(newFile.absolutePath)
                val zipWriter = ZipWriter()
                // The returned pair's first value is the success flag, and its second is reported
                // to APM as the failure reason.
                val zipFilePair = zipWriter.zipFilesWithProgress(listFilePath,zipFile.absolutePath,object : ZipWriter.ZipProgressListener{
                    override fun onProgress(percent: Float) {
                    }
                })
                Logger.d(logTag,"FolderToZipConverter $zipFilePair")
                if(zipFilePair.first){
                    // A successful zip resets the failure count whatever the device answers
                    // afterwards.
                    DatastoreHelper.instance.saveInt(DataStoreEnum.MIDI_ZIP_ERROR, 0)
                    val updateMidiReq = UpdateMidiReq()
                    updateMidiReq.dataPath = zipFile.absolutePath
                    val zipSize = zipFile.length()
                    // Example: a 102400-byte zip gives 100 s, so 100000 ms. A 500000-byte zip
                    // gives 488 s, capped to 240000 ms. Zips up to 30720 bytes get 30000 ms.
                    val timeOut = if(zipSize > (1024*30)) {//30k
                        val second = zipSize/1024
                        (if(second < 240) second else 240) * 1000
                    }else{
                        30000//默认30秒
                    }
                    val updateMidiRsp = MidiService.updateMidiReq(updateMidiReq, timeOut)
                    ApmReporter.reportCustomEvent(ApmEventNames.updateMidiEvent, mutableMapOf("fileSize" to "${listFilePath.size}","zipFileSize" to "${zipSize}"), updateMidiRsp?.code == ErrorCodeEnum.Success, System.currentTimeMillis() - startTime, "${updateMidiRsp?.code}")
                    loadingDialog?.dismissSafely()
                    // The serial is marked as attempted for any response, including null or an
                    // error code.
                    updateRequestHistory[sn] = true
                    // Only success persists localMidiConfig and clears the queues. Otherwise the
                    // queues stay in place, but the next check clears and rebuilds them anyway.
                    if (updateMidiRsp?.code == ErrorCodeEnum.Success) {
                        val jsonString = gson.toJson(localMidiConfig)
                        FileUtils.writeFile(jsonString, dir, "${sn}_${deviceMidiSuffix}")
                        listFilePath.clear()
                        needUpdateMidi.clear()
                        // The toast is shown only when the loading dialog was created.
                        loadingDialog?.let {
                            ToastHelper.showShort("更新完成")
                        }
                    }
                    Logger.i(logTag, "updateMidiRsp ${updateMidiRsp?.code}")
                }else{
                    // On a zip failure the serial is marked as attempted only when
                    // BuildFlags.getDefaultLevel() is above 1.
                    if(BuildFlags.getDefaultLevel() > 1) {
                        updateRequestHistory[sn] = true
                    }
                    ApmReporter.reportCustomEvent(ApmEventNames.updateMidiEvent, mutableMapOf("fileSize" to "${listFilePath.size}"), false, System.currentTimeMillis() - startTime, zipFilePair.second)
                    loadingDialog?.dismissSafely()
                    // Each zip failure raises the persisted count that the maxErrorCount test
                    // reads.
                    DatastoreHelper.instance.saveInt(DataStoreEnum.MIDI_ZIP_ERROR, errorCount + 1)
                }
            } catch (e: Exception) {
                // Exceptions are reported and logged, not rethrown. The queues are left as they
                // were.
                ApmReporter.reportCustomEvent(ApmEventNames.updateMidiEvent, mutableMapOf("fileSize" to "${listFilePath.size}"), false, System.currentTimeMillis() - startTime, e.message)
                Logger.e(logTag, e)
            }finally {
                loadingDialog?.dismissSafely()
                midiUpdating = false
            }
        }
    }

    // ✅ 统一控制入口
    fun checkDeviceMidiNeedUpdate(fullSynchronization:Boolean = false,callBack:(()->Unit)? = null) {
        // Early exits run in this order: no serial (a toast appears only on full sync), serial
        // already attempted without full sync, then feature disabled or firmware not above the
        // threshold. Every exit path, including those inside the coroutine, invokes callBack.
        val sn = DeviceModel.snLive.value
        Logger.d(logTag, "checkDeviceMidiNeedUpdate sn $sn midiInfoLoadCompleted $midiInfoLoadCompleted enable $midiEnabled fullSynchronization $fullSynchronization DeviceVersionComptUtils.canUseMidiCmd() ${DeviceVersionChecker.isAboveVersion139()}")
        if(sn.isNullOrEmpty()) {
            if(fullSynchronization){
                ToastHelper.showShort("未连接设备")
            }
            callBack?.invoke()
            return
        }
        Logger.d(logTag,  "updateReqHis f ${ updateRequestHistory[sn]}")
        if(updateRequestHistory[sn] == true && !fullSynchronization) {
            callBack?.invoke()
            return
        }
        if(!midiEnabled || !DeviceVersionChecker.isAboveVersion139()){
            callBack?.invoke()
            return
        }
        Logger.d(logTag, "checkDeviceMidiNeedUpdate ")
        // Before loading completes, the check is only remembered. runPendingUpdateCheck later
        // replays it with default arguments, without the original flag or callback.
        if(midiInfoLoadCompleted){
            ScopeLauncher.launchIo {
                val gson = Gson()
                val forcedUpdate = fullSynchronization
                if (midiUpdating) {
                    callBack?.invoke()
                    return@launchIo
                }
                try {
                    val dir = File(getAllMidiCacheDir())
                    // The shared queues are rebuilt from scratch on every check.
                    listFilePath.clear()
                    needUpdateMidi.clear()

                    val localJson = FileUtils.readFile(dir, "${sn}_${deviceMidiSuffix}")
                    Logger.d(logTag, "${sn}_${deviceMidiSuffix}  $localJson")
                    val localConfig:MutableMap<String,String>
                    // With no per-serial record, or on a forced run, every server item is queued.
                    // Otherwise only crc32 differences are queued. Example: server {5:"111",
                    // 7:"222"} and record {5:"111", 7:"999"} queue only {7:"222"}. A record that
                    // fails to parse queues nothing.
                    if(localJson.isNullOrEmpty() || forcedUpdate){
                        midiVoList.forEach {
                            val midiId = it.resourceId.toString()
                            val midiCrc32 = it.midiCrc32.toString()
                            needUpdateMidi[midiId] = midiCrc32
                        }
                    }else{
                        try {
                            localConfig = gson.fromJson(localJson, object : TypeToken<MutableMap<String, String>>() {}.type)
                            // localMidiConfig is replaced from disk only on this path. On forced
                            // or first runs it keeps its earlier in-memory content.
                            localMidiConfig = localConfig
                            midiVoList.forEach {
                                val midiId = it.resourceId.toString()
                                val midiCrc32 = it.midiCrc32.toString()
                                val localMidiCrc32 = localMidiConfig[midiId]
                                if(midiCrc32 != localMidiCrc32){
                                    needUpdateMidi[midiId] = midiCrc32
                                }
                            }
                        }catch (exp:Exception){
                            // 本地缓存解析失败时忽略
                        }
                    }
                    Logger.d( logTag,"needUpdateMidiSize ${needUpdateMidi.size} forcedUpdate $forcedUpdate")
                    if(needUpdateMidi.isNotEmpty()){
                        if(!BleController.isGattConnectedState) {
                            callBack?.invoke()
                            return@launchIo
                        }
                        val startQueryMidi =  System.currentTimeMillis()
                        // If the device query fails, no queued entry is filtered or mapped to a
                        // file. listFilePath then stays empty and nothing is written.
                        val deviceQueryMidi = MidiService.queryMidiInfoAllReq()
                        var missingMidi = false
                        ApmReporter.reportCustomEvent(ApmEventNames.queryAllMidiEvent,
                            mutableMapOf("needUpdateMidiSize" to "${needUpdateMidi.size}"),
                            deviceQueryMidi.code == ErrorCodeEnum.Success, System.currentTimeMillis() - startQueryMidi,"${deviceQueryMidi.code}")
                        if (deviceQueryMidi.code == ErrorCodeEnum.Success){
                            Logger.d(logTag, "device midi size ${deviceQueryMidi.midiConfig?.size}")
                            val jsonString = gson.toJson(deviceQueryMidi.midiConfig)
                            Logger.d(logTag, "device midi jsonString $jsonString")
                            val iterator = needUpdateMidi.iterator()
                            while (iterator.hasNext()) {
                                val entry = iterator.next()
                                val key = entry.key
                                val localCrc32 = entry.value
                                val deviceCrc32 = deviceQueryMidi.midiConfig?.get(key)
                                // Entries whose crc32 already matches the device are dropped
                                // unless forced. A queued entry without a cached .mid file is
                                // dropped and sets missingMidi. Matched files are recorded in
                                // localMidiConfig now, but that record is persisted only after a
                                // successful send.
                                if(localCrc32 == deviceCrc32 && !forcedUpdate){
                                    iterator.remove()
                                }else{
                                    val filePath = "$key.mid"
                                    val midiFile = File(dir, filePath)
                                    if (midiFile.exists()) {
                                        listFilePath.add(midiFile.absolutePath)
                                        localMidiConfig[key] = localCrc32
                                    }else{
                                        missingMidi = true
                                        iterator.remove()
                                    }
                                }
                            }
                        }

                        Logger.d( logTag,"listFilePath ${listFilePath.size}")
                        if(listFilePath.isNotEmpty()){
                            // updateMidiToDevice suspends here, so callBack runs only after the
                            // send finishes or returns early.
                            updateMidiToDevice()
                            callBack?.invoke()
                        }else{
                            // Nothing needed sending and no cached file was missing, so every
                            // server crc32 is recorded as present on the device.
                            if(deviceQueryMidi.code == ErrorCodeEnum.Success && !missingMidi){//音色已同步
                                midiVoList.forEach {
                                    localMidiConfig[it.resourceId.toString()] = it.midiCrc32.toString()
                                }
                                val jsonString = gson.toJson(localMidiConfig)
                                FileUtils.writeFile(jsonString, dir, "${sn}_${deviceMidiSuffix}")
                            }
                            callBack?.invoke()
                        }
                    }else{
                        callBack?.invoke()
                    }
                } catch (e:Exception) {
                    Logger.e(logTag, "checkDeviceMidiNeedUpdate",e)
                    callBack?.invoke()
                }
            }
        }else{
            callBack?.invoke()
            pendingUpdateCheck = true
        }
    }

    /**
     * Turns the callback download into a suspend call that resumes true on success and false on
     * error. The isActive check skips resuming a continuation that was already cancelled.
     */
    private suspend fun downloadMidi(url: String, savePath: String): Boolean {
        return suspendCancellableCoroutine { cont ->
            DownloadManager.download(url, savePath, object : DownloadManager.DownloadListener {
                override fun onProgress(url: String?, progress: Int, length: Int) {
                    // 可选：处理下载进度，例如更新进度条
                }

                override fun onSuccess(url: String?, filePath: String?) {
                    try {
                        if (cont.isActive) cont.resume(true)
                    } catch (e: Exception) {
                        e.message
                    }
                }

                override fun onError(url: String?, errMsg: String?) {
                    try {
                        if (cont.isActive) cont.resume(false)
                    } catch (e: Exception) {
                        e.message
                    }
                }
            })
        }
    }

    private fun runPendingUpdateCheck() {
        if (pendingUpdateCheck) {
            // The flag is cleared before the check runs, so each deferred request is replayed
            // once.
            pendingUpdateCheck = false
            checkDeviceMidiNeedUpdate()
        }
    }

    // ✅ 更新本地缓存
    fun incrementalUpdate(updateJson: String){
        // Merges a resourceId to crc32 JSON map into the current serial's record. Keys in the
        // update override, and other keys are kept. Example: record {1:a,2:b} plus update
        // {2:c,3:d} gives {1:a,2:c,3:d}. With no record, updateJson is written as is. A parse
        // failure is logged and leaves the file unchanged.
        val sn = DeviceModel.snLive.value
        Logger.d(logTag, "incrementalUpdate sn $sn updateJson $updateJson")
        if(sn.isNullOrEmpty() || updateJson.isEmpty())return
        ScopeLauncher.launchIo {
            val gson = Gson()
            val jsonName = "${sn}_${deviceMidiSuffix}"
            val dir = File(getAllMidiCacheDir())
            try {
                val updateConfig: MutableMap<String, String> = gson.fromJson(updateJson, object : TypeToken<MutableMap<String, String>>() {}.type)
                val localJson = FileUtils.readFile(dir, jsonName)
                if (!localJson.isNullOrEmpty()) {
                    val localConfig: MutableMap<String, String> = gson.fromJson(localJson, object : TypeToken<MutableMap<String, String>>() {}.type)
                    updateConfig.forEach { (key, value) ->
                        localConfig[key] = value
                    }
                    val newDeviceJson = gson.toJson(localConfig)
                    FileUtils.writeFile(newDeviceJson, dir, jsonName)
                } else {
                    FileUtils.writeFile(updateJson, dir, jsonName)
                }
            } catch (e: Exception) {
                Logger.e(logTag, "incrementalUpdate", e)
            }
        }
    }

    /**
     * 根据后台下发的配置是否
     * 可以更新midi
     */
    fun loadMidiConfig(){
        ScopeLauncher.launchIo {
            delay(200)
            // Keys are applied one by one. A missing key keeps the current value, and "enable"
            // counts as on only when it equals 1. If parsing throws partway, the keys applied
            // before that point stay in effect.
            val midiUpgradeConfig = ConfigFacade.getParamConfig(ConfigType.CMS_MIDI_UPGRADE_CONFIG.key, ConfigType.CMS_MIDI_UPGRADE_CONFIG.defaultValue)
            if(midiUpgradeConfig.isNotEmpty()){
                try {
                    val config = JSONObject(midiUpgradeConfig)
                    if(config.has("enable")){
                        val open = config.getInt("enable") == 1
                        midiEnabled = open
                    }
                    if(config.has("minShowLoading")){
                        val minShowLoading = config.getInt("minShowLoading")
                        minShowLoadingCount = minShowLoading
                    }
                    if(config.has("targetVersion")){
                        val targetVersion = config.getString("targetVersion")
                        DeviceVersionChecker.versionThreshold139 = targetVersion
                    }
                    if(config.has("maxErrorCount")){
                        maxErrorCount = config.getInt("maxErrorCount")
                    }
                }catch (exp:Exception){
                    Logger.e(logTag, "config",exp)
                }
            }
            // When disabled, midiInfoLoadCompleted stays false and no download happens.
            if(!midiEnabled)return@launchIo
            val dir = File(getAllMidiCacheDir())
            if (!dir.exists()){
                dir.mkdirs()
            }
            val rsp = PeripheralSettingService.listPresetMidi()
            val count = rsp?.midiVoList?.size
            val err = rsp?.errorCode
            Logger.i(logTag, "ListPresetMidi $count errorCode $err")
            // A null or failed listing still marks loading complete and replays any deferred
            // check. It does so with whatever midiVoList held before.
            if(rsp == null){
                midiInfoLoadCompleted = true
                runPendingUpdateCheck()
                return@launchIo
            }
            if(rsp.errorCode == null || rsp.errorCode != 0){
                midiInfoLoadCompleted = true
                runPendingUpdateCheck()
                return@launchIo
            }
            val gson =Gson()
            rsp.midiVoList?.let {
                midiVoList.clear()
                midiVoList.addAll(it)
            }
            val current = mutableMapOf<String, String>()
            // localConfig stays empty if the serverMidi file is absent, is not a file, cannot be
            // read or fails to parse. Every item then differs from a null crc32 and is downloaded
            // again.
            var localConfig: MutableMap<String, String>? = mutableMapOf()
            val localJsonFile = File(getAllMidiCacheDir() + File.separator + serverMidiName)
            Logger.d(logTag, "localJsonFile ${localJsonFile.exists()}")
            if (localJsonFile.exists()) {
                if (localJsonFile.isFile) {//是文件
                    val localJson = FileUtils.readFile(dir,serverMidiName)
                    if(localJson != null) {
                    try {
                        localConfig = gson.fromJson(localJson, object : TypeToken<MutableMap<String, String>>() {}.type)
                        } catch (exp: Exception) {
                            Log.e(logTag,exp.toString())
                        }
                    }
                }
            }

            Logger.i(logTag, "localConfig $localConfig sMidiVoList ${midiVoList.size}")
            // Downloads run one after another, each awaited. A file is fetched when it is missing
            // or its crc32 changed, and a failure on one item is logged without stopping the loop.
            midiVoList.forEach {//遍历，只更新更新
                try {
                    val midiId = it.resourceId.toString()
                    val midiCrc32 = it.midiCrc32.toString()
                    current[midiId] = midiCrc32
                    val midiFile = File(getAllMidiCacheDir() + File.separator + "${midiId}.mid")
                    val localMidiCrc32 = localConfig?.get(midiId)
                    if (!midiFile.exists() || midiCrc32 != localMidiCrc32) {
                        Logger.d(logTag, "download midi key key key src32 $midiCrc32  local32 $localMidiCrc32 ${it.midiUrl}")
                        if (midiFile.exists()) {
                            midiFile.delete()
                        }
                        downloadMidi(it.midiUrl, midiFile.absolutePath)
                    }
                } catch (exp: Exception) {
                    Logger.e(logTag, "sMidiVoList download ", exp)
                }
            }
            // The server map is written whatever the download outcomes were. A file still missing
            // on the next load is re-fetched through the exists() test, not through the crc32
            // test.
            val jsonString = gson.toJson(current)
            Logger.d(logTag, "jsonString $jsonString")
            FileUtils.writeFile(jsonString, dir, serverMidiName)
            midiInfoLoadCompleted = true
            runPendingUpdateCheck()
        }
    }
}
