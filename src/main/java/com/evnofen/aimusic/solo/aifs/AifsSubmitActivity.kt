/*
 * Lets the user name and submit an audio file for fingerstyle generation, or, when opened with a
 * bypass item id, skips submission and shows generation progress for that item. Intent extras seed
 * the source ossId, md5 and file name, and picking a new file uploads it through LanbeRelViewModel
 * and overwrites them. A normal submit calls LanbeRelApi, posts ReCreateStartedEvent and closes
 * the page. In progress mode, AIfsSubmitViewModel's state reaches updateUi through a LiveData
 * observer and a Task poll, with isSubmitting and destroyed stopping late updates. On completion
 * the page may sync the material to the instrument over BLE, then opens the creation detail route.
 */
package com.evnofen.aimusic.solo.aifs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.common.multistate.viewBinding
import app.ui.binding.TranscribeBinding
import com.evnofen.aimusic.features.lanbeRel.LanbeRelViewModel
import com.evnofen.aimusic.features.lanbeRel.service.bean.AIFingerstyleTaskReq
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.main.creation.bean.SourceMaterialStatusEnum
import com.evnofen.aimusic.main.voice.AIFingerstyleSourceTypeEnum
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.solo.ai.AiSoloChordMidiViewModel
import com.evnofen.aimusic.solo.stat.AiStatLogHelper
import com.evnofen.aimusic.utils.DateTimeUtils
import com.evnofen.aimusic.utils.MediaFileHelper
import com.evnofen.aimusic.utils.launchIo
import com.evnofen.aimusic.utils.launchMain
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.unregisterSafely
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import lanberel.api.LanbeRelApi
import logging.Logger
import events.AiResStatusEvent
import events.AiResUpdateProgressEvent
import events.ReCreateStartedEvent

import kotlin.math.pow

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * AIFS 提交页面 - 处理开始转谱的逻辑
 */
@Route(path = "/evnofen/aifssubmitactivity")
class AifsSubmitActivity : BaseActivity() {

    /**
     * Resolved in onCreate from the owner returned by findViewModelStoreOwner and stays null when
     * that is null; every use goes through ?., so uploads and monitoring are then skipped.
     */
    private var lanbeRelViewModel: LanbeRelViewModel? = null
    private var aifsSubmitViewModel: AIfsSubmitViewModel? = null
    /**
     * Public getter, private setter; the completion callback uses it to sync the finished material
     * to the instrument and releases it afterwards.
     */
    var aiChordMidiViewModel: AiSoloChordMidiViewModel? = null
        private set

    // 状态管理
    var isSubmitting = false  // 任务完成后不再刷新进度
    /**
     * Source audio sent in the submit request; seeded from the intent extras in onCreate and
     * overwritten after a successful upload from the reselect picker.
     */
    private var sourceMp3OssId: String? = null
    private var sourceMp3Md5: String? = null
    private var sourceMp3OssIdLocalPath: String? = null

    private val TAG = "AifsSubmitActivity"
    private val binding by viewBinding(TranscribeBinding::bind)
    override fun shouldSetStatusBarColor(): Boolean = false

    override fun shouldHideStatusBar(): Boolean = true

    // 从 Intent 中获取的参数
    private val musicFileName by lazy {
        // Each lazy extra is read once, on first access in onCreate; a missing string extra yields
        // null, which showFileName and the request fields accept.
        intent.getStringExtra(AifsSubmitActivity.Companion.key_music_fileName)
    }
    private val musicOssId by lazy {
        intent.getStringExtra(AifsSubmitActivity.Companion.key_music_ossId)
    }
    private val musicOssIdMd5 by lazy {
        intent.getStringExtra(AifsSubmitActivity.Companion.key_music_ossId_md5)
    }
    private val musicOssIdLocalPath by lazy {
        intent.getStringExtra(AifsSubmitActivity.Companion.key_music_ossId_localpath)
    }
    /**
     * Defaults to 0 when the extra is missing; calculateProgress then sees an elapsed time far
     * beyond the maximum and returns the full target progress.
     */
    private val bypassCreateTime by lazy {
        intent.getLongExtra(AifsSubmitActivity.Companion.key_bypass_createTime, 0L)
    }
    /**
     * A non-empty value switches onCreate into progress mode instead of waiting for a submit.
     */
    private val bypassItemId by lazy {
        intent.getStringExtra(AifsSubmitActivity.Companion.key_bypass_itemId)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any UI so onAiResUpdateProgress can receive events; unregistered in
        // onCleanup.
        EventBus.getDefault().registerSafely(this)
        setContentView(R.layout.activity_aifs_submit)

        // All three view models are fetched before initView and the bypass branch, because the
        // listeners and startProgressMonitoring read them.
        this.lanbeRelViewModel = findViewModelStoreOwner()?.let {
            ViewModelProvider(it).get(LanbeRelViewModel::class.java)
        }
        this.aifsSubmitViewModel = findViewModelStoreOwner()?.let {
            ViewModelProvider(it).get(AIfsSubmitViewModel::class.java)
        }
        this.aiChordMidiViewModel = findViewModelStoreOwner()?.let {
            ViewModelProvider(it).get(AiSoloChordMidiViewModel::class.java)
        }
        lanbeRelViewModel?.initData(this)
        // 初始化视图
        initView()
        initListeners()

        // 从 Intent 中提取参数并设置 UI
        sourceMp3OssId = musicOssId
        // Copied into mutable fields because onActivityResult may replace the source later, while
        // the lazy extras stay fixed.
        sourceMp3Md5 = musicOssIdMd5
        sourceMp3OssIdLocalPath = musicOssIdLocalPath
        // Also pre-fills the work name, so the start button state reflects the file name on entry.
        showFileName(musicFileName)

        // 检测 bypassItemId 并直接启动进度监控
        bypassItemId?.takeIf { it.isNotEmpty() }?.let { bypassId ->
            Logger.i(TAG, "检测到bypassItemId: $bypassId，createTime: $bypassCreateTime，直接跳过转谱阶段")

            // 获取实际的 itemId（如果有的话）
            val actualItemId = getExistingItemId().takeIf { it.isNotEmpty() } ?: bypassId

            // 启动进度监控
            startProgressMonitoring(actualItemId, getExistingItemId().isNotEmpty(), bypassCreateTime)

            // 启动轮询以更新UI
            task.schedule(200L, 200L) {
                // Reached only in the bypass branch; with getExistingItemId empty, the monitored
                // id is bypassId and mock mode is off. This poll pushes the view model's latest
                // state into updateUi alongside the LiveData observer, until task is cancelled in
                // updateUi, the completion callback or onCleanup.
                aifsSubmitViewModel?.state?.value?.let {
                    updateUi(bypassId, it)
                }
                null
            }
        }
    }

    override fun onCleanup() {
        Logger.i(TAG, "onBlockDestroy")
        super.onCleanup()
        // Set before unregistering, so a checkSync callback arriving afterwards returns without
        // finishing or navigating.
        destroyed = true
        EventBus.getDefault().unregisterSafely(this)
        // Stops the bypass-mode poll so no UI update runs after cleanup.
        task.cancel()
    }

    /**
     * 点击空白处隐藏软键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is inspected; the event is always passed on to super so taps still
        // reach their targets.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outLoc = IntArray(2)
                v.getLocationOnScreen(outLoc)
                val x = ev.rawX.toInt()
                val y = ev.rawY.toInt()
                // Bounds are inclusive and in screen coordinates, matching rawX and rawY; a tap on
                // the field itself keeps the keyboard open.
                val inside = (x >= outLoc[0] && x <= outLoc[0] + v.width &&
                        y >= outLoc[1] && y <= outLoc[1] + v.height)
                if (!inside) {
                    // The keyboard is hidden before clearFocus because hideKeyboard needs
                    // currentFocus to find the window token.
                    hideKeyboard()
                    v.clearFocus()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Does nothing when no view has focus.
        currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        binding.btnClear.makeGone()     //首次隐藏清除按钮

        // 设置输入框限制
        binding.etWorkName.filters = arrayOf(
            InputFilter.LengthFilter(MAX_NAME_LENGTH),
            InputFilter { source, start, end, dest, dstart, dend ->
                // 过滤插入的新字符中的空白字符（空格、tab、换行符等）
                val newChars = source.subSequence(start, end).toString()
                // Filters run in array order, so this sees text already cut by LengthFilter.
                // Example: pasting "my song" (7 chars) gives "mysong" (6); the lengths differ, so
                // the filtered string replaces the insertion. Input without whitespace returns
                // null and is kept as typed.
                val filtered = newChars.replace("\\s".toRegex(), "")

                // 如果过滤后内容发生变化，返回过滤后的字符串；否则返回null表示接受原始输入
                if (filtered.length == (end - start)) {
                    null
                } else {
                    filtered
                }
            }
        )
        binding.etWorkName.hint = "请为转谱后的作品起个名吧"
        // Sets the initial selected state before any text listener exists.
        updateStartButton()
    }

    /**
     * 根据输入框内容设置按钮状态
     */
    private fun updateStartButton() {
        // The selected state is only visual; the start click re-checks the trimmed name and shows
        // a toast when it is empty.
        val workName = binding.etWorkName.text.toString().trim()
        // 设置按钮选中状态
        binding.btnStartTranscription.isSelected = workName.isNotEmpty()
    }

    /**
     * 初始化监听器
     */
    private fun initListeners() {
        binding.ltInfo.setDefaultThrottledClickListener {

        }
        binding.btnBack.setDefaultThrottledClickListener {
            onBackPressed()
        }
        binding.btnReselect.setDefaultThrottledClickListener {
            // The result arrives in onActivityResult under REQUEST_CODE_PICK_MEDIA.
            MediaFileHelper.openFilePicker(
                this,
                0,
                REQUEST_CODE_PICK_MEDIA
            )
        }

        // 添加文本变化监听器，动态更新按钮状态
        binding.etWorkName.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button tracks emptiness on every change, including setText from
                // showFileName and from the clear button.
                if (s.isNullOrEmpty()) {
                    binding.btnClear.makeGone()
                } else {
                    binding.btnClear.makeVisible()
                }
                updateStartButton()
            }

            override fun afterTextChanged(s: android.text.Editable?) {
                // Cuts overlong text to MAX_NAME_LENGTH; replace re-enters this watcher, but the
                // length then equals the limit, so it stops after one pass.
                if (s != null && s.length > MAX_NAME_LENGTH) {
                    val newText = s.subSequence(0, MAX_NAME_LENGTH).toString()
                    s.replace(0, s.length, newText)
                }
            }
        })

        binding.btnClear.setDefaultThrottledClickListener {
            // Passes through the watcher, which hides this button and deselects the start button.
            binding.etWorkName.setText("")
        }

        binding.btnStartTranscription.setDefaultThrottledClickListener {
            val fileName = binding.etWorkName.text.toString().trim()
            // The shown file name becomes the source name in the request; unlike the pre-filled
            // work name, it keeps its extension.
            val sourceMp3Name = binding.tvFileName.text.toString()
            if (fileName.isNotEmpty()) {
                Logger.i(TAG, "开始转谱")
                // 开始转谱，提交任务
                launchMain {
                    // Runs on the main dispatcher; when submit returns null the page stays open,
                    // so the user can try again.
                    val submittedItemId = submit(fileName, sourceMp3Name)
                    if (submittedItemId != null) {
                        // 提交成功，发送事件并关闭当前页面
                        val actualItemId =
                            getExistingItemId().takeIf { it.isNotEmpty() } ?: submittedItemId
                        // Listeners receive the item id; after a normal submit this page does not
                        // monitor progress, it just closes.
                        EventBus.getDefault().post(
                            ReCreateStartedEvent(
                                actualItemId = actualItemId
                            )
                        )
                        finish()
                    }
                }
            } else {
                ToastHelper.showShort("作品名称不可为空")
            }
        }
    }

    /**
     * Returns the new item id, or null when the response or its itemIds is null or the list is
     * empty; with several ids the last one is taken. A non-empty existing id is returned without a
     * network call.
     */
    private suspend fun submit(songName: String, sourceMp3Name: String): String? {
        val existingItemId = getExistingItemId()
        if (existingItemId.isNotEmpty()) {
            return existingItemId
        }

        val req = AIFingerstyleTaskReq()
        req.songName = songName
        req.sourceMp3OssId = sourceMp3OssId
        req.sourceMp3Md5 = sourceMp3Md5
        req.sourceMp3Name = sourceMp3Name
        // Fixed tags mark this page and file upload as the origin of the request.
        req.pageSource = "afs_submit_page"  // AIFS提交页面
        req.sourceType = AIFingerstyleSourceTypeEnum.FILE.value  // 文件上传方式
        req.userTime = DateTimeUtils.currentDateTime()  // 用户提交时间

        val rsp = LanbeRelApi.fetchAIFingerstyleTask(req)
        return rsp?.itemIds?.lastOrNull()
    }

    // 已存在的 itemId，当前固定为空
    private fun getExistingItemId(): String = ""

    private fun showFileName(name: String?) {
        // A null name clears the label and leaves the work name unchanged.
        binding.tvFileName.text = name ?: ""
        // 使用 substringBeforeLast 去掉后缀名，然后截取前20个字符
        name?.let {
            // 移除后缀名（最后一个点号及其后面的内容）
            val workName = it.substringBeforeLast(".")


            // 限制字符长度为20
            val limitedName = if (workName.length > MAX_NAME_LENGTH) {
                // Example: "My Song.final.mp3" drops ".mp3" to give "My Song.final"; a name with
                // no dot is kept whole; anything over 20 characters is cut to its first 20.
                workName.substring(0, MAX_NAME_LENGTH)
            } else {
                workName
            }

            // setText passes through the input filters and the watcher, so whitespace is stripped
            // ("My Song.final" becomes "MySong.final") and both buttons refresh.
            binding.etWorkName.setText(limitedName)
        }
    }

    /**
     * Receives each progress state while monitoring. A status in the failure range ends monitoring
     * and closes the page; the stage then picks which tip and percentage to show.
     */
    private fun updateUi(
        itemId: String,
        progressState: ProgressState
    ) {
        val message = progressState.message
        val progress = progressState.progress
        val status = progressState.status
        val stage: AIFingerstyleGenProcessEnum = progressState.stage
        val isBypassedStage = progressState.isBypassedStage
        Logger.d(
            TAG,
            "updateUI message:" + message + " progress:" + progress + " status:" + status + " stage:" + stage + " isBypassedStage:" + isBypassedStage
        )

        // 处理失败状态
        if (status >= SourceMaterialStatusEnum.INVISIBLE_FAIL.index && status < SourceMaterialStatusEnum.MAIN_VISIBLE.index) {
            // 失败只处理一次：停止轮询并忽略后续状态更新
            isSubmitting = true
            // isSubmitting blocks further observer updates and cancelling task stops the poll, so
            // the observer and the poll stop delivering states after a failure.
            task.cancel()
            // Gives other screens the item's failure status so they can refresh.
            EventBus.getDefault().post(
                AiResStatusEvent(
                    itemId, status
                )
            )
            // An audit failure gets its own message; every other status in the failure range shows
            // the generic one.
            if (status == SourceMaterialStatusEnum.INVISIBLE_FAIL.index ||
                status == SourceMaterialStatusEnum.INVISIBLE_GEN_FAIL.index
            ) {
                // 转谱失败，关闭页面并通过事件通知刷新
                ToastHelper.showShort("转谱失败")
                finish()
            } else if (status == SourceMaterialStatusEnum.INVISIBLE_BAD_AUDIT_FAIL.index) {
                ToastHelper.showShort("内容不符合平台规范，无法转谱")
                finish()
            } else {
                ToastHelper.showShort("转谱失败")
                finish()
            }
        }

        when (stage) {
            // The waiting stage shows only the tip and leaves the percentage label as it was.
            AIFingerstyleGenProcessEnum.WAIT -> {
                binding.tvLoadingTips.text = stage.showTips
            }

            AIFingerstyleGenProcessEnum.PRE_SONG,
            AIFingerstyleGenProcessEnum.GEN,
            AIFingerstyleGenProcessEnum.GEN_MUSIC_SCORE -> {
                // While the server value is at or below DEFAULT_TARGET_PROGRESS, a time-based
                // estimate is shown instead, so the number keeps moving; once the server reports
                // more, its value is shown.
                val displayProgress =
                    if (progress <= ProgressConfig.DEFAULT_TARGET_PROGRESS) {
                        calculateProgress(bypassCreateTime)
                    } else progress
                binding.tvProgress.text = "$displayProgress%"
                binding.tvLoadingTips.text = stage.showTips.toString()
            }

            else -> {}
        }
    }

    /**
     * 处理文件选择结果
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks and other request codes are ignored.
        if (requestCode == REQUEST_CODE_PICK_MEDIA && resultCode == RESULT_OK) {
            // A failed upload leaves the previous source fields and name untouched.
            lanbeRelViewModel?.mediaFileUpload(data) { fileResult ->
                if (fileResult.success) {
                    // The upload callback's thread is not fixed here, so the fields and views are
                    // updated together on the UI thread.
                    runOnUiThread {
                        this.sourceMp3OssId = fileResult.ossId
                        this.sourceMp3Md5 = fileResult.ossFileMd5
                        this.sourceMp3OssIdLocalPath = fileResult.ossIdLocalFilePath
                        showFileName(fileResult.originalFileName)
                    }
                }
            }
        }
    }

    /**
     * Overwrites the loading tip with the sync percentage carried by each
     * AiResUpdateProgressEvent.
     */
    @Subscribe
    fun onAiResUpdateProgress(onAiResUpdateProgress: AiResUpdateProgressEvent) {
        // 更新进度
        binding.tvLoadingTips.text =
            "正在同步曲谱到琴... " + onAiResUpdateProgress.progress + "%"
    }

    /**
     * Set only in onCleanup and read by the checkSync callback.
     */
    var destroyed = false
        private set
    /**
     * Shared scheduler for the bypass poll; cancelled on failure, at sync start and in onCleanup.
     */
    val task = Task.create()

    /**
     * 开始进度监控
     */
    fun startProgressMonitoring(
        itemId: String,
        enableMockMode: Boolean,
        bypassCreateTime: Long
    ) {
        // Called from onCreate in bypass mode; swaps the form for the loading views before
        // attaching the observer and callbacks.
        Logger.i(TAG, "开始进度监控，itemId: $itemId, enableMockMode: $enableMockMode, bypassCreateTime: $bypassCreateTime")

        // 显示进度监控页面
        binding.ltContainer.makeGone()
        binding.ltLoading.makeVisible()
        binding.lottieBg.makeVisible()

        aifsSubmitViewModel?.let { viewModel ->
            viewModel.state?.observeInContext(
                this@AifsSubmitActivity
            ) {
                // Skips states once completion or failure has set isSubmitting.
                if (!isSubmitting) {
                    updateUi(itemId, it)
                }
            }

            viewModel.setCompleteCallback(object : TaskSubmitter {
                // Invoked through the view model's complete callback. It announces the item, stops
                // the view model's tasks and blocks further UI updates before choosing where to
                // go; with a null materialVO nothing else happens and the page stays open.
                override fun submitTask(taskId: String?, materialVO: AiMaterialVO?, enableMockMode: Boolean) {
                    // Posts an empty id when no material is supplied.
                    EventBus.getDefault().post(ReCreateStartedEvent(actualItemId = materialVO?.itemId ?: ""))
                    viewModel.cancelAllTasks()
                    isSubmitting = true

                    if (materialVO != null) {
                        // 检查蓝牙和WiFi状态，如果蓝牙和WiFi都连上了就先同步曲谱再跳转
                        val bleStatus = BleController.getConnectStatusLiveData().value
                        val isDeviceHadWifi = DeviceModel.bindingLive.value
                        Logger.i(TAG, "bleStatus: $bleStatus, isDeviceHadWifi: $isDeviceHadWifi")
                        // Syncs only when BLE reports Connected and the device binding value is
                        // true; any other combination, including null, goes straight to the detail
                        // page.
                        if (bleStatus === ConnectStatusEnum.Connected && isDeviceHadWifi == true) {
                            binding.tvLoadingTips.text = "正在同步曲谱到琴..."
                            // Stops the poll so it cannot overwrite the sync tip.
                            task.cancel()
                            aiChordMidiViewModel?.isIgnoreUiTips = true
                            aiChordMidiViewModel?.checkSync(this@AifsSubmitActivity, materialVO, true, "") { success: Boolean, message: String ->
                                // The callback carries no cancel flag; a sync that did not succeed is cancelled on the device.
                                val cancel = !success
                                Logger.i(TAG, "checkSync success: $success, cancel: $cancel, message: $message")
                                // The view model is released whatever the sync outcome.
                                aiChordMidiViewModel?.release()
                                if (cancel) {
                                    launchIo {
                                        // The cancel request targets the itemId passed to
                                        // startProgressMonitoring and is sent from an IO
                                        // coroutine.
                                        val req = AiResourceHelper.buildCancelResReq(AiResourceHelper.getResType(materialVO))
                                        req.itemIds = mutableListOf(itemId)
                                        SendDataInChunksHelper.sendRequest(req)
                                    }
                                }
                                // If the page was cleaned up meanwhile, it neither finishes nor
                                // opens the detail page; the cancel request above is still sent.
                                if (destroyed) return@checkSync
                                finish()
                                // The material is serialized with Gson into the aiMaterialVo
                                // string extra of the detail route.
                                ARouter.getInstance()
                                    .build("/evnofen/aiCreationDetail")
                                    .withString("aiMaterialVo", Gson().toJson(materialVO, AiMaterialVO::class.java))
                                    .navigation()
                            }
                        } else {
                            // 降级处理：不同步曲谱
                            finish()
                            // Same navigation as after a sync, without touching the instrument.
                            ARouter.getInstance()
                                .build("/evnofen/aiCreationDetail")
                                .withString("aiMaterialVo", Gson().toJson(materialVO, AiMaterialVO::class.java))
                                .navigation()
                        }
                    }
                }
            })
            // Tracking results go to StatLogListener; startProgress then gets the same itemId,
            // mock flag and start time that the display estimate uses.
            viewModel.setTrackingCallback(StatLogListener())

            // 开始进度监控
            viewModel.startProgress(itemId, enableMockMode, bypassCreateTime)
        }
    }

    // 根据时间计算进度
    fun calculateProgress(startTimestamp: Long): Int {
        // maxtime is multiplied by 1000 and compared with a millisecond elapsed time, so it is
        // treated as seconds.
        val maxtime = AiResourceHelper.getFingerstyleGenMaxTime()
        // Clamped so a start time in the future gives 0 rather than a negative pace.
        val elapsed = (System.currentTimeMillis() - startTimestamp).coerceAtLeast(0L)
        val timePace = (elapsed / (maxtime * 1000f)).coerceIn(0f, 1f)
        // Ease-out curve, fast at first and slow near the end. Example: halfway through maxtime,
        // pace 0.5 gives 1 - 0.5^2.5 ≈ 0.82, about 82% of DEFAULT_TARGET_PROGRESS; at or past
        // maxtime it reaches the full target and never exceeds it.
        val progress = (1.0 - (1.0 - timePace).pow(2.5)) *
                ProgressConfig.DEFAULT_TARGET_PROGRESS
        // toInt truncates toward zero.
        return progress.toInt()
    }

    companion object {
        /**
         * Matched in onActivityResult to pick up the file chosen through btnReselect.
         */
        const val REQUEST_CODE_PICK_MEDIA = 999

        // 作品名称最大字数限制
        const val MAX_NAME_LENGTH = 20
        /**
         * Intent extra keys read by the lazy properties; callers must put their values under these
         * names.
         */
        const val key_bypass_createTime = "key_bypass_createTime"
        const val key_bypass_itemId = "key_bypass_itemId"
        const val key_music_ossId = "key_music_ossId"
        const val key_music_ossId_localpath = "key_music_ossId_localpath"
        const val key_music_ossId_md5 = "key_music_ossId_md5"
        const val key_music_fileName = "key_music_fileName"
    }

    /**
     * Forwards each tracking result from the view model to AiStatLogHelper.
     */
    class StatLogListener : TrackingListener {
        override fun onTrackingEvent(result: TrackingEventData) {
            AiStatLogHelper.reportTrackingResult(result)
        }
    }

    /**
     * Lets outside code switch observer-driven UI updates off or back on.
     */
    fun setSubmittingFlag(isSubmitting: Boolean) {
        this.isSubmitting = isSubmitting
    }
}
