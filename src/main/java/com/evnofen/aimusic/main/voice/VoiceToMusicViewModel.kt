/*
 * Drives recording a hummed voice clip, processing and uploading it, and playing the result back,
 * with all state exposed to the UI through LiveData. startRecord begins recording after a 500 ms
 * delayed task, and recordTimeListener feeds progress, volume and completion back. onRecordFinish
 * then denoises, checks the volume, amplifies and encodes to MP3 on IO, and uploads while a
 * separate timer can mark the upload failed. A successful upload keeps ossId and md5 and saves a
 * JSON cache entry that initData can restore, and playback runs through AudioPlayerManager with
 * playListener added in playRecord and removed in stopPlayer.
 */
package com.evnofen.aimusic.main.voice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.media3.common.PlaybackException
import com.google.gson.Gson
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.cms.AgcConfigManager
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.exoplayer.AudioPlayerManager
import com.evnofen.aimusic.exoplayer.PlayState
import com.evnofen.aimusic.exoplayer.PlayerCallback
import com.evnofen.aimusic.features.lanbeRel.service.bean.AIFingerstyleTaskReq
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.DateTimeUtils
import com.evnofen.aimusic.utils.FileAndZipUtils
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.runOnMain
import logging.Logger
import app.tracking.StatPoster
import com.evnofen.aimusic.utils.FileUtils
import lanberel.api.LanbeRelApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import audio.AudioHelper
import audio.AudioRecordListener
import audio.SamplingRecorder

class VoiceToMusicViewModel : ViewModel() {
    val tag = "VoiceToMusicViewModel"

    companion object {
        /**
         * Public read-only view of the private minimum: onRecordFinish deletes recordings shorter
         * than this, and stopRecord resets for them.
         */
        val minRecordMs: Int get() = MIN_RECORD_MS

        private val MIN_RECORD_MS = 6 * 1000
        /**
         * Passed to SamplingRecorder as its recording limit, in milliseconds.
         */
        val MAX_RECORD_MS = 60 * 1000
    }

    /**
     * 启动录音，同时开启计时器
     * 默认 60s，自行停止
     */
    var recorder = SamplingRecorder(MAX_RECORD_MS)

    /** 时间展示,00:00.00 格式 */
    var timeText = MutableLiveData<String>(formatTime(0))
    /** 时长 **/
    var durationLive = MutableLiveData<Long>(0)
    /** 音量大小 ，0-100，用于UI监听 */
    var volumeLive = MutableLiveData<Int>(0)
    /** 录制时长 */
    var recordSeconds = MutableLiveData<Int>(0)

    /** 录制状态 */
    var recordStatus = MutableLiveData<VoiceRecordStatus>(VoiceRecordStatus.Default)
    /** 播放状态 */
    var playStatus = MutableLiveData<PlayStatus>(PlayStatus.Loading)

    /** 是否可以录制 */
    var canRecord = MutableLiveData<Boolean>(true)


    /** 上传返回结果 */
    var ossId: String? = null
    /**
     * Recomputed in uploadFile before each upload attempt, restored from the cache in initData,
     * and sent with ossId in submitGeneration.
     */
    var md5: String? = null
    //是否发生超时
    var recordTimeOut = false

    //音量阈值，最大音量低于该值视为音量过小
    val volumeThreshold = 1842
    /**
     * When false, playRecord returns at once, and a low-volume rejection is parked in pendingToast
     * and pendingError instead of resetting right away.
     */
    var playable = true
    /**
     * showPendingToast shows and clears this, and calls reset when pendingError is set.
     */
    var pendingToast: String = ""
    var pendingError: Boolean = false

    /**
     * onProgress hops to the main thread before writing LiveData with setValue.
     */
    val recordTimeListener = object : AudioRecordListener {
        override fun onProgress(duration: Long) {
            runOnMain {
                var duration = duration
                //录音回调的时间可能不连续，出现4990时按5000处理
                if (duration == 4990L) {
                    duration = 5 * 1000L
                }
                // The clock only advances while the status is not Default, so a progress callback
                // arriving after reset cannot bring back a stale time.
                if (recordStatus.value != VoiceRecordStatus.Default) {
                    timeText.value = formatTime(duration)
                    durationLive.value = duration
                } else {//兜底
                    timeText.value = formatTime(0)
                    durationLive.value = 0L
                }
            }
        }

        // Writes volumeLive directly with setValue, which LiveData only accepts on the main
        // thread.
        override fun onErrorCode(volume: Int) {
            Logger.debug(tag, "onRecordVolumeChanged volume:$volume")
            //音量显示 0-100
            volumeLive.value = volume
        }

        // Handled as a time-out: the flag is set and stopRecord runs with the default tip, which
        // resets only when the duration is under MIN_RECORD_MS.
        override fun onStart() {
            Logger.info(tag, "on Record TimeOut")
            //超时停止
            recordTimeOut = true
            stopRecordWithDefaultTip()
        }

        // On success the saved PCM path goes into resultPath for onRecordFinish to process, and a
        // failed recording changes nothing here.
        override fun onFinished(isSuccess: Boolean, recordSavePath: String?) {
            if (isSuccess) {
                resultPath = recordSavePath
                recordStartTime = System.currentTimeMillis()
                onRecordFinish()
            }
        }

    }

    /**
     * Maps player states to PlayStatus, and any other state leaves playStatus unchanged.
     */
    private var playListener = object : PlayerCallback {
        override fun onStateChanged(state: PlayState) {
            when (state) {
                PlayState.READY -> {
                    runOnMain {
                        playStatus.value = PlayStatus.Ready
                    }
                }

                PlayState.Playing -> {
                    runOnMain {
                        playStatus.value = PlayStatus.Playing
                    }
                }

                else -> {

                }
            }
        }

        override fun onUrlChanged(url: String) {
            Logger.debug(tag, "onUrlSwitch $url")
        }


        // onPlayFinished ends in stopPlayer, which also unregisters this listener.
        override fun onCompletion() {
            onPlayFinished()
        }

        // Uses the recorded length in durationLive, not the player's reported length. Within 900
        // ms of the end both sides show the full length, so a duration of 10000 at position 9200
        // shows 00:10.00 / 00:10.00.
        override fun onPositionChanged(position: Long) {
            Logger.debug(tag, "onPositionChange $position")
            durationLive.value?.let { duration ->
                if (duration > 0) {
                    if (duration - position < 900) {
                        timeText.value =
                            formatTime(duration) + " / " + formatTime(duration)
                    } else {
                        timeText.value =
                            formatTime(position) + " / " + formatTime(duration)
                    }
                } else {
                    timeText.value = formatTime(0)
                }
            }
        }

        override fun onDuration(during: Long) {
            Logger.debug(tag, "onReady $during")
        }

        override fun onError(error: PlaybackException) {
            Logger.error(tag, "onPlayerError errorCode ${error.errorCode}  message ${error.message}")
        }

    }

    /**
     * Restores an earlier upload from the DataStore JSON cache on an IO coroutine. The entry is
     * used only if its file still exists and it was saved less than 10080000 ms ago. In that case
     * the state is posted as UploadSuccess and playback starts. Exceptions inside the try are
     * logged.
     */
    fun initData() {
        ScopeLauncher.launchIo {
            val cacheInfo = DatastoreHelper.instance.getStringAsync(DataStoreEnum.AI_VOICE_CACHE_INFO, true)
            if (!cacheInfo.isNullOrEmpty()) {
                val entity = Gson().fromJson(cacheInfo, VoiceCacheInfo::class.java)
                try {
                    if (File(entity.path).exists() && System.currentTimeMillis() - entity.saveTime < 10080000L) {
                        recordPath = entity.path
                        ossId = entity.ossId
                        md5 = entity.md5
                        durationLive.postValue(entity.recordTime)
                        timeText.postValue(formatTime(entity.recordTime))
                        recordStatus.postValue((VoiceRecordStatus.UploadSuccess))
                        // Posted after the plain time text, so the UI ends on the "00:00.00 /
                        // total" form.
                        timeText.postValue(formatTime(0) + " / " + formatTime(entity.recordTime))
                        playRecord()
                    }
                } catch (e: Exception) {
                    Logger.error(tag, e)
                }
            }

        }
    }

    /**
     * Sets Ready only when recordPath points at a non-empty file, and otherwise leaves the status
     * at Loading.
     */
    fun refreshPlayStatus() {
        playStatus.value = PlayStatus.Loading
        val path = recordPath
        if (!path.isNullOrEmpty() && FileUtils.fileSize(path) > 0) {
            playStatus.value = PlayStatus.Ready
        }
    }

    /**
     * Counts upload retries: uploadFile retries once only while this is 0, and the timeout watcher
     * also increments it.
     */
    var retryCount = 0
    var resultPath: String? = null
    var retryLimit = 20
    /**
     * Processes the PCM in resultPath when the recorded duration is at least MIN_RECORD_MS (6000
     * ms), collecting each stage's timing into params for the APM trace. Shorter clips are just
     * deleted. The encoded MP3 replaces recordPath, so later playback, md5 and upload all use it.
     */
    fun onRecordFinish() {
        val recordTime = durationLive.value ?: 0
        if (recordTime >= MIN_RECORD_MS) {
            viewModelScope.launch(ScopeLauncher.mainContext) {
                StatPoster.postStat2001("ih_replay_view", "ih.replay", null)
                recordStatus.value = VoiceRecordStatus.Loading
                retryCount = 0
                // Cleared so the timeout watcher and the final report can tell whether this run
                // produced an id.
                ossId = null
                var denoiseTime: Long = 0
                var volumeCheckTime: Long = 0 //检测音量耗时
                var toMp3Time: Long = 0
                var upLoadTime: Long = 0
                var isSuccess = false

                // Each name is prefixed with the current time, so successive recordings get
                // different temp files.
                val tempPcmFilePath = File(
                    AudioCacheDir.tempPath(),
                    "${System.currentTimeMillis()}pcm_result.pcm"
                ).absolutePath ?: ""
                val tempMp3FilePath = File(
                    AudioCacheDir.tempPath(),
                    "${System.currentTimeMillis()}mp3_result.mp3"
                ).absolutePath ?: ""

                val params = mutableMapOf<String, String>().apply {
                    put("recordTime", "${durationLive.value ?: 0}")
                }
                ApmReporter.startTrace(ApmEventNames.hummingStatisticsEvent)
                // With a null resultPath nothing further runs, and the status stays Loading.
                resultPath?.let { pcmPath ->
                    ScopeLauncher.withIoContext {
                        //降噪
                        denoiseTime = System.currentTimeMillis()
                        // The denoise result is only logged, and processing continues on pcmPath
                        // either way.
                        val denoiseResult = AudioHelper.denoise(
                            pcmPath,
                            AudioHelper.getSampleRate(),
                            true
                        )
                        denoiseTime = System.currentTimeMillis() - denoiseTime
                        params["denoiseTime"] = "$denoiseTime"
                        Logger.info(tag, "denoiseResult:$denoiseResult")

                        //对录制结果进行采样，验证录制音量是否正常
                        volumeCheckTime = System.currentTimeMillis()
                        val maxVolume = AudioHelper.peakAmplitude(pcmPath)
                        volumeCheckTime = System.currentTimeMillis() - volumeCheckTime
                        params["volumeCheckTime"] = "$volumeCheckTime"
                        Logger.info(tag, "maxVolume :${maxVolume}")
                        StatPoster.postEvent("ih_record_detection", "19999", mutableMapOf<String, String>().apply {
                            put("source", "hum")
                            put("detect_dur", "${volumeCheckTime}")
                            put("code", if (maxVolume < volumeThreshold) "-1" else "0")
                        })
                        // Below volumeThreshold the clip is rejected and the trace is reported as
                        // failed. The block then returns before encoding, so nothing is uploaded
                        // and the PCM is not deleted here.
                        if (maxVolume < volumeThreshold) {
                            ScopeLauncher.withMainContext {
                                ApmReporter.report(
                                    ApmEventNames.hummingStatisticsEvent,
                                    false,
                                    "音量过小检测失败，请靠近话筒重试",
                                    params
                                )

                                if (playable) {
                                    reset()
                                    ToastHelper.showShort("音量过小检测失败，请靠近话筒重试")
                                } else {
                                    pendingToast = "音量过小检测失败，请靠近话筒重试"
                                    pendingError = true

                                }
                            }
                            return@withIoContext
                        }

                        //转为mp3文件压缩
                        toMp3Time = System.currentTimeMillis()
                        // Amplification takes the measured peak as input. If it fails, the
                        // original PCM is encoded instead, so an MP3 is attempted either way.
                        val amplifyFileResult =
                            AudioHelper.amplifyFile(pcmPath, tempPcmFilePath, maxVolume)
                        if (amplifyFileResult) {
                            Logger.info(tag, "louderVolume success")
                            AudioHelper.encodeToMp3(tempPcmFilePath, tempMp3FilePath)
                        } else {
                            Logger.info(tag, "louderVolume fail")
                            AudioHelper.encodeToMp3(pcmPath, tempMp3FilePath)
                        }
                        toMp3Time = System.currentTimeMillis() - toMp3Time
                        params["toMp3Time"] = "$toMp3Time"

                        recordPath = tempMp3FilePath
                        val fileSize = FileUtils.fileSize(recordPath)
                        params["fileSize"] = "$fileSize"
                        // isSuccess only gates the PCM cleanup below, and the upload is attempted
                        // even when the MP3 is empty.
                        isSuccess = fileSize > 0
                        Logger.info(tag, "onRecordFinish resultMp3Path isSuccess $isSuccess")

                        //上传文件
                        upLoadTime = System.currentTimeMillis()
                        //上传超时检测，超时时间取自配置，默认5s
                        ScopeLauncher.launchIo {
                            // An empty config value falls back to 5 seconds, and a value of "8"
                            // gives an 8000 ms wait.
                            val timeout = AgcConfigManager.getConfigValue("cms_htm_upload_timeout")
                            delay((if (timeout.isNotEmpty()) timeout.toInt() else 5) * 1000L)
                            ScopeLauncher.withMainContext {
                                // Acts only if no ossId has arrived and the status is still
                                // Loading, so a finished upload or a reset in the meantime makes
                                // the watcher do nothing.
                                if (ossId.isNullOrEmpty() && recordStatus.value == VoiceRecordStatus.Loading) {
                                    retryCount++
                                    recordStatus.value = VoiceRecordStatus.UploadFail
                                    upLoadTime = System.currentTimeMillis() - upLoadTime
                                    params["upLoadTime"] = "$upLoadTime"
                                    params["reTryCount"] = "$retryCount"
                                    ApmReporter.report(
                                        ApmEventNames.hummingStatisticsEvent, false,
                                        "上传超时", params
                                    )
                                }
                            }
                        }
                        ScopeLauncher.withMainContext {
                            // Suspends until uploadFile returns, including its one retry, then
                            // reports success according to whether ossId was set.
                            uploadFile(false)
                            upLoadTime = System.currentTimeMillis() - upLoadTime
                            params["upLoadTime"] = "$upLoadTime"
                            params["reTryCount"] = "$retryCount"
                            ApmReporter.report(
                                ApmEventNames.hummingStatisticsEvent,
                                !ossId.isNullOrEmpty(),
                                if (ossId.isNullOrEmpty()) "上传失败" else "", params
                            )
                        }
                        ScopeLauncher.launchIo {
                            // Both PCM files are deleted only when the MP3 is non-empty, so the
                            // source survives a failed encode.
                            if (isSuccess) {
                                FileUtils.delete(pcmPath)
                                FileUtils.delete(tempPcmFilePath)
                            }
                        }
                    }
                }

            }
        } else {
            // 录音时长小于6s，删除文件
            ScopeLauncher.launchIo {
                FileUtils.delete(resultPath)
            }
        }
    }

    /**
     * 展示播放点击 转换暂停按钮
     */
    fun pausePlay() {
        AudioPlayerManager.pause()
        // playRecord checks for Pause to resume instead of reloading the file.
        playStatus.value = PlayStatus.Pause
    }


    /**
     * When paused it simply resumes. Otherwise it registers playListener, loads recordPath,
     * forwards amplitude as volume and starts playback. A missing or empty file sets Ready and
     * shows an error toast.
     */
    fun playRecord() {
        if (!playable) {
            return
        }
        if (playStatus.value == PlayStatus.Pause) {
            AudioPlayerManager.play()
            playStatus.value = PlayStatus.Playing
        } else {
            val localPath = recordPath

            if (localPath != null && FileUtils.fileSize(localPath) > 0) {
                AudioPlayerManager.addListener(playListener)
                AudioPlayerManager.loadFile(localPath)
                AudioPlayerManager.dispatchAmplitude {
                    // The amplitude is scaled to the 0-100 volume range, so 0.42 becomes 42.
                    val volume = (it * 100).toInt()
                    Logger.debug(tag, "playRecord volume $volume")
                    volumeLive.postValue(volume)
                }
                AudioPlayerManager.play()
            } else {
                runOnMain {
                    playStatus.value = PlayStatus.Ready
                }
                ToastHelper.showShort("播放异常")
            }
        }
    }

    //重置显示某值
    fun refreshTimeDisplay() {
        // With a positive duration it shows "00:00.00 / total", and otherwise a bare zero, then
        // stops the player.
        durationLive.value?.let { duration ->
            if (duration > 0) {
                timeText.value = formatTime(0) + " / " + formatTime(duration)
            } else {
                timeText.value = formatTime(0)
            }

        }
        stopPlayer()
    }

    /**
     * Holds the delayed recording start. reset and stopRecord cancel it so a pending start cannot
     * fire later.
     */
    var task: Task? = Task.create()


    /**
     * Returns playback, time, duration and record status to their initial values and cancels the
     * pending start. ossId, md5 and recordPath are kept.
     */
    fun reset() {
        stopPlayer()

        retryCount = 0
        pendingToast = ""
        pendingError = false

        playStatus.value = PlayStatus.Loading
        extendClientData = null
        timeText.setValue(formatTime(0))

        durationLive.setValue(0)

        recordStatus.setValue(VoiceRecordStatus.Default)

        recordStartTime = 0
        resultPath = null

        task?.cancel()
    }

    /**
     * Used when playable was false during a rejection: the saved message is shown once and the
     * deferred reset is applied.
     */
    fun showPendingToast() {
        if (!pendingToast.isNullOrEmpty()) {
            ToastHelper.showShort(pendingToast)
            pendingToast = ""
        }

        if (pendingError) {
            reset()
        }
    }

    /**
     * 延迟开始录音
     */
    fun startRecord() {
        // The recorder starts 500 ms later, but the Recording status and the cleared time-out flag
        // are set immediately.
        task?.startDelayed(500, object : Task.TaskAction {
            override fun run(): Task.Result {
                recorder.startRecording(recordTimeListener)
                return Task.Result.Stop
            }
        })
        recordStatus.value = VoiceRecordStatus.Recording
        recordTimeOut=false
    }

    /**
     * Removes the amplitude callback and the listener so later player events no longer touch this
     * state. Only Playing moves back to Ready, while Pause and Loading stay as they are.
     */
    fun stopPlayer(){
        AudioPlayerManager.stop()
        AudioPlayerManager.dispatchAmplitude(null)
        runOnMain {
            if(playStatus.getValue()==PlayStatus.Playing){
                playStatus.value=PlayStatus.Ready
            }
        }
        AudioPlayerManager.removeListener(playListener)
    }

    /**
     * 停止录制 控制 UI变换
     */
    fun stopRecord(tips: String) {
        // Cancelling first keeps a delayed start from firing after the stop.
        task?.cancel()
        recorder.stopRecording(recordTimeListener)

        StatPoster.postStat2101("ih_home", "ih.record.end.clk", mutableMapOf<String, String>().apply {
            put("source", "hum")
            // Whole seconds, truncated, so 6999 ms is reported as 6.
            val duration = (durationLive.value ?: 0) / 1000
            put("record_dur", "$duration")
        })

        val recordDuration = durationLive.value ?: 0
        // Short recordings show tips and reset. Because reset zeroes durationLive, an onFinished
        // that arrives afterwards sends the file down onRecordFinish's delete branch.
        if (recordDuration < MIN_RECORD_MS) {
            ToastHelper.showShort(tips)
            reset()
        }

    }

    fun stopRecordWithDefaultTip(tips: String = "至少录制6s才能转谱哦～") {
        stopRecord(tips)
    }

    /** 录制完成时间 */
    var recordStartTime: Long = 0
    var recordPath: String? = null

    fun getDefaultSongName(): String {
        // Uses the device locale and the current time.
        val format = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())
        return "${format.format(Date())} 的哼唱录音"
    }

    ///毫秒转分秒
    fun formatTime(time: Long): String {
        // 65432 ms gives 01:05.43. Minutes do not wrap at 60, and the last two digits are
        // hundredths.
        val minute = time / 1000 / 60
        val second = time / 1000 % 60
        val milliseconds = time % 1000 / 10 // 毫秒部分转换为百分之一秒部分
        return String.format("%02d:%02d.%02d", minute.toInt(), second.toInt(), milliseconds.toInt())
    }

    /**
     * Builds the request from the uploaded clip's ossId and md5 plus the recorded duration in
     * milliseconds. Returns the first item id, or null when the response or its list is null or
     * empty.
     */
    suspend fun submitGeneration(
        pageSource: String,
        sourceType: Int,
        operatorType: String = "gen"
    ): String? {
        val req = AIFingerstyleTaskReq().apply {
            songName = getDefaultSongName()
            sourceMp3OssId = ossId
            sourceMp3Md5 = this@VoiceToMusicViewModel.md5
            sourceMp3Name = ""
            this.pageSource = pageSource
            this.operatorType = operatorType
            this.sourceType = sourceType
            hummingDuration = ((durationLive.value ?: 0L)).toDouble()
            hummingCreateTime = System.currentTimeMillis()
            userTime = DateTimeUtils.currentDateTime()
        }
        return LanbeRelApi.fetchAIFingerstyleTask(req)?.itemIds?.firstOrNull()
    }

    private var extendClientData: ExtendClientData? = null



    /**
     * 上传文件
     */
    suspend fun uploadFile(isShowToast: Boolean) {
        // Computes md5 and then uploads recordPath. The result is applied only while the status is
        // still Loading, so a reset or a timeout-set UploadFail makes a late result be ignored. An
        // empty result retries once with toasts enabled, and a second empty result sets
        // UploadFail.
        if (recordStatus.value != VoiceRecordStatus.Loading) {
            recordStatus.value = VoiceRecordStatus.Loading
        }
        // With no recordPath it returns with the status left at Loading.
        val fileName = recordPath ?: return
        md5 = FileAndZipUtils.computeMd5(File(fileName), 10000L)

        val result = VoiceToMusicModel.supUploadAudioFile(fileName, isShowToast)
        if (recordStatus.value == VoiceRecordStatus.Loading) {
            if (result.isNullOrEmpty()) {
                if (retryCount == 0) {
                    retryCount++
                    uploadFile(true)
                } else {
                    recordStatus.value = VoiceRecordStatus.UploadFail
                }
            } else {
                ossId = result
                // This entry is what initData reads back, and its saveTime drives the cache age
                // check there.
                val entity = VoiceCacheInfo()
                entity.ossId = ossId
                entity.path = recordPath
                entity.md5 = this.md5
                entity.saveTime = System.currentTimeMillis()
                entity.recordTime = durationLive.value ?: 0
                val info = Gson().toJson(entity)
                DatastoreHelper.instance.saveString(DataStoreEnum.AI_VOICE_CACHE_INFO, info!!, true)
                recordStatus.value = VoiceRecordStatus.UploadSuccess
                timeText.postValue(formatTime(0) + " / " + formatTime(entity.recordTime))
            }
        }

    }

    //清除文件
    fun cleanFile() {
        // Deletes the recording and stores an empty string, which initData treats as no cache.
        ScopeLauncher.launchIo {
            try {
                File(recordPath).delete()
                DatastoreHelper.instance.saveString(DataStoreEnum.AI_VOICE_CACHE_INFO, "", true)
            } catch (e: Exception) {
                Logger.error(tag, e)
            }
        }
    }

    //播放完成
    fun onPlayFinished() {
        // The "00:00.00 / total" display is restored only for a non-Default status with a positive
        // duration, and stopPlayer then unregisters playListener.
        runOnMain {
            playStatus.value = PlayStatus.Ready
        }

        val duration = durationLive.value

        if (duration != null && recordStatus.value != VoiceRecordStatus.Default && duration > 0) {
            timeText.value =
                formatTime(0) + " / " + formatTime(duration)
        }

        stopPlayer()
    }


}
