/*
 * Shows the voice-recording page and keeps its views in step with a VoiceToMusicViewModel,
 * observing its record status, volume, elapsed time and playback status. Every record-status
 * change goes through one observer. That observer hides and shows the record button, recording
 * panel, loading spinner and result cell. It plays a 500 ms cross-fade only when the status moves
 * exactly one step forward to a value below 4, and otherwise snaps straight to the final layout. A
 * waveform view is started and stopped from the page show/hide callbacks, the Android lifecycle
 * and an EventBus switch event, gated by the view model's playable flag and isCellSwitchOn. Setup
 * in onViewCreated fetches the view model first, then binds listeners and observers; an MP3
 * encoder is set up there and released in onDestroy.
 */
package com.evnofen.aimusic.main

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import com.evnofen.aimusic.R
import com.evnofen.aimusic.BaseFragment
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.base.setThrottledClickListener
import com.evnofen.aimusic.base.viewModel
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.common.FontManager
import com.evnofen.aimusic.common.multistate.viewBindingFragment
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.main.voice.PlayStatus
import com.evnofen.aimusic.main.voice.VoiceRecordStatus
import com.evnofen.aimusic.main.voice.VoiceToMusicViewModel
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.ViewAnimator
import com.evnofen.aimusic.utils.ViewTouchUtils
import com.evnofen.aimusic.utils.dpToPxInt
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.unregisterSafely

import app.tracking.StatPoster
import app.ui.binding.VoiceRecordingBinding

import logging.Logger
import com.evnofen.aimusic.base.ScreenUtils
import events.CellSwitchEvent

import kotlinx.coroutines.delay

import net.iaround.utils.Mp3Lame

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VoiceConvertFragment : BaseFragment() {
    /**
     * Tag passed to every Logger call in this class.
     */
    val logTag = "ChordMidiFragment"
    /**
     * Fetched in onViewCreated and null before that, so every use goes through ?. and does nothing
     * until then.
     */
    var viewModel : VoiceToMusicViewModel? = null
    /**
     * Last value from CellSwitchEvent; while true, onPageShow and onResume do not start the
     * waveform.
     */
    var isCellSwitchOn = false

    /**
     * Once true, checkShowGuideRecordTips returns without showing the record tips.
     */
    private var isRecordTipsShown = false
    /**
     * Makes the max-length text appear once per recording: set when durationLive reaches
     * MAX_RECORD_MS and cleared each time the status becomes Recording.
     */
    private var isMaxLengthTipShown = false
    internal val viewBinding by viewBindingFragment(VoiceRecordingBinding::bind)

    /**
     * Status last handled by the recordStatus observer, compared with the new one to choose
     * between an animated and a direct switch. UploadFail returns before it is stored, so the
     * value from before the failure stays.
     */
    var status = VoiceRecordStatus.UnKnow

    /**
     * Record-button-to-recording-panel transition; while it runs, stop taps on the recording panel
     * are ignored.
     */
    internal val recordAnimSet = AnimatorSet()
    /**
     * Recording-panel-to-loading transition, also checked before a stop tap is accepted.
     */
    internal val stopRecordingAnimSet = AnimatorSet()
    private val resultAnimSet = AnimatorSet()
    /**
     * Repeating timer that alternates the tips text; started in onPageShow and cancelled in
     * onPageHide.
     */
    private var pollTask = Task.create()
    /**
     * The two texts startPolling alternates between; guideText is also the idle text set by the
     * status observer.
     */
    private val hintText = "不知道哼什么？试试“小星星“吧"
    private val guideText = "安静环境下哼唱一段音频，AI会帮你转成独奏曲谱哦～"
    private val loadingAnimSet = AnimatorSet()
    /**
     * At most one rotation animator per view, so a new rotation can cancel the old one and
     * onDestroy can cancel them all.
     */
    private val rotationAnimators = mutableMapOf<View, ObjectAnimator>()

    /**
     * Spins the loading image through startRotation; clearLoadingAnimations stops it.
     */
    fun rotateLoadingImage() {
        // 创建旋转动画
        viewBinding.loadingImg.let { imageView ->
            startRotation(imageView)
        }
    }

    /**
     * Spins the recording image through startRotation; clearRecordingAnimations stops it.
     */
    fun rotateRecordingImage() {
        // 创建旋转动画
        viewBinding.recordingImg.let { imageView ->
            startRotation(imageView)
        }
    }

    /**
     * One full linear turn per second, repeating forever. Each call replaces the view's previous
     * rotation animator.
     */
    fun startRotation(view: View) {
        // Cancelling first keeps two animators from writing the same rotation property at once.
        rotationAnimators.remove(view)?.cancel()
        rotationAnimators[view] = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f).apply {
            duration = 1000
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
        }
        rotationAnimators[view]?.start()
    }

    // 视图状态重置
    private fun resetViewState() {
        // Puts the page in a neutral state. It stops both spinners and returns the button,
        // recording panel and loading image to alpha 1 and scale 1, so later fades and scales
        // start from known values. It then hides every stage view, and callers show only the views
        // they need afterwards.
        Logger.debug(logTag,"recordingLayout gone2")
        clearRecordingAnimations()
        clearLoadingAnimations()
        viewBinding.btnRecord.clearAnimation()
        viewBinding.btnRecord.alpha = 1f
        viewBinding.recordingLayout.alpha = 1f
        viewBinding.loadingImg.alpha = 1f
        viewBinding.btnRecord.scaleX = 1f
        viewBinding.recordingLayout.scaleX = 1f
        viewBinding.loadingImg.scaleX = 1f
        viewBinding.btnRecord.scaleY = 1f
        viewBinding.recordingLayout.scaleY = 1f
        viewBinding.loadingImg.scaleY = 1f
        viewBinding.btnRecord.makeGone()
        viewBinding.recordingLayout.makeGone()
        viewBinding.loadingImg.makeGone()
        viewBinding.loadingTxt.makeGone()
        viewBinding.recordingLayout?.clearAnimation()
        viewBinding.vtcRecordingPannelBg.makeGone()
        viewBinding.voiceToMusicBottomCell.makeGone()
    }

    /**
     * Lets other code mark the guide tips as already shown, which stops checkShowGuideRecordTips
     * from showing them.
     */
    fun setRecordTipsShown(shown: Boolean){
        isRecordTipsShown = shown
    }

    /**
     * Lets other code set the once-per-recording flag for the max-length text.
     */
    fun setMaxLengthTipShown(shown: Boolean){
        isMaxLengthTipShown = shown
    }

    /**
     * Every 5000 ms, after a first wait of 5000 ms, swaps the tips text, but only while the status
     * is UnKnow or Default. Text equal to hintText becomes guideText, and any other text becomes
     * hintText. Each tick returns Task.Result.Next.
     */
    fun startPolling() {
        pollTask.schedule(5000, 5000) {
            if (viewModel?.recordStatus?.value == VoiceRecordStatus.UnKnow || viewModel?.recordStatus?.value == VoiceRecordStatus.Default) {
                try {
                    if (hintText == viewBinding.tvSuccessTips.text) {
                        viewBinding.tvSuccessTips.setText(guideText)
                    } else {
                        viewBinding.tvSuccessTips.setText(hintText)
                    }
                } catch (e: Exception) {
                   Logger.error(logTag,e)
                }
            }
            return@schedule Task.Result.Next
        }
    }

    // 清除Loading动画
    private fun clearLoadingAnimations() {
        // Removing the map entry as well as cancelling lets startRotation begin fresh next time;
        // the two calls below also stop any view Animation attached to the image.
        rotationAnimators.remove(viewBinding.loadingImg)?.cancel()
        viewBinding.loadingImg.animation?.cancel()
        viewBinding.loadingImg.animation?.reset()
    }

    // 清除录音动画
    private fun clearRecordingAnimations() {
        // Same as clearLoadingAnimations, for the recording image.
        rotationAnimators.remove(viewBinding.recordingImg)?.cancel()
        viewBinding.recordingImg.animation?.let {
            it.cancel()
        }
        viewBinding.recordingImg.animation?.reset()
    }


    // 结果页动画
    private fun playSuccessAnimation() {
        // Flattens the waveform, then cross-fades the result cell in and the recording bottom
        // layout out over 500 ms.
        viewBinding.waveLineView.setVolume(0, true)
        // 复用结果动画集合
        val fadeInCell = ObjectAnimator.ofFloat(viewBinding.voiceToMusicBottomCell, "alpha", 0f, 1f)
        val fadeOutRecording =
            ObjectAnimator.ofFloat(viewBinding.recordingBottomLayout, "alpha", 1f, 0f)

        fadeInCell.duration = 500
        fadeOutRecording.duration = 500

        resultAnimSet.playTogether(fadeInCell, fadeOutRecording)

        // The listener is added only while the set has none, so repeated calls don't stack
        // listeners. Its end callback hides the bottom layout, restores its alpha for the next
        // show and posts PlayStatus.Ready, which binds the play button to playRecord.
        if (resultAnimSet.listeners.isNullOrEmpty()) {
            resultAnimSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    viewBinding.recordingBottomLayout.makeGone()
                    viewBinding.recordingBottomLayout.alpha = 1.0f
                    viewModel?.playStatus?.postValue(PlayStatus.Ready)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        resultAnimSet.start()
    }


    /**
     * On the main thread, stops the waveform, waits 100 ms before hiding it, cancels the tips
     * timer and refreshes the time display. A recording still under MAX_RECORD_MS is stopped with
     * a cancel message, while one that has reached the limit is left running.
     */
    override fun onPageHide() {
        // playable is cleared first, so cell-switch events and onResume no longer restart the
        // wave while the page is hidden.
        viewModel?.playable = false
        context?.let { ctx ->
            ScopeLauncher.launchMain(ctx) {
                viewBinding.waveLineView.stopAnim()
                delay(100)
                viewBinding.waveLineView.makeGone()
                pollTask.cancel()
                viewModel?.refreshTimeDisplay()
                if(viewModel?.recordStatus?.value == VoiceRecordStatus.Recording){
                    // A null duration counts as 0, so it is treated as under the limit.
                    if((viewModel?.durationLive?.value ?: 0L) < VoiceToMusicViewModel.MAX_RECORD_MS){
                        viewModel?.stopRecord("已取消录制")
                    }
                }
            }
        }
    }

    override fun onPageCreated() {
        super.onPageCreated()
    }

    /**
     * Reverses onPageHide: marks the page playable, shows any pending toast, reloads data and
     * restarts the tips timer. Unless the cell switch is on, it shows the waveform and starts it
     * 100 ms later if it isn't already running. A page-view stat is posted on every call.
     */
    override fun onPageShow() {
        viewModel?.playable = true
        viewModel?.showPendingToast()
        viewModel?.initData()
        startPolling()

        if (!viewBinding.waveLineView.isRunning() && !isCellSwitchOn) {
            context?.let { ctx ->
                ScopeLauncher.launchMain(ctx) {
                    viewBinding.waveLineView.makeVisible()
                    delay(100)
                    viewBinding.waveLineView.startAnim()
                }
            }
        }
        StatPoster.postStat2001("ih_hum", "ih.hum_to_score", null)
    }

    /**
     * Sets up views that don't depend on observers: waveform width, tips dismissal, record and
     * stop taps, and the pulse animation.
     */
    fun afterInit() {
        // 波形宽度设为屏幕宽度加10dp
        val nparams = viewBinding.waveLineView.layoutParams
        if (nparams != null) {
            // Widened beyond the screen by 10 dp; for example, a 1080 px screen where 10 dp is 30
            // px gives 1110 px.
            nparams.width = ScreenUtils.getScreenWidth() + 10.dpToPxInt()
            viewBinding.waveLineView.layoutParams = nparams
        }
        // A tap hides the tips for this view only; nothing is stored.
        viewBinding.recordTips.setDefaultThrottledClickListener {
            viewBinding.recordTips.makeGone()
        }

        // Taps closer than 1000 ms apart are dropped. Recording starts through runRecordFlow, which
        // checks the device-bind limit and the microphone permission first.
        viewBinding.btnRecord.setThrottledClickListener(1000) {
            context?.let { ctx ->
                ScopeLauncher.launchMain(ctx){
                    runRecordFlow()
                }
            }
        }

        // 录音中点击
        viewBinding.recordingLayout.setDefaultThrottledClickListener {
            // Stop taps are ignored while either transition runs, so a stop can't cut a 500 ms
            // transition halfway and leave views at partial scale or alpha.
            if (!recordAnimSet.isRunning && !stopRecordingAnimSet.isRunning) {
                viewModel?.stopRecordWithDefaultTip()
            }
        }

        viewBinding.loadingImg.setDefaultThrottledClickListener {
            // 如果正在播放动画，直接返回不处理点击
            if (recordAnimSet?.isRunning == true || stopRecordingAnimSet?.isRunning == true) {
                return@setDefaultThrottledClickListener
            }
        }


        // Pulses pulseView's alpha from 1 down to 0.5 and back once a second, restarting forever.
        val customAlpha = ObjectAnimator.ofFloat(viewBinding.pulseView, "alpha", 1f, 0.5f, 1f)
        customAlpha.apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            start()
        }
        // initData and the reset-button listener run before initViewModel attaches its observers.
        viewModel?.initData()
        // 安全初始化监听器
        initResetClick()
    }

    /**
     * Cross-fades the recording panel, shrinking to 0.38 scale, into the loading image, growing
     * from 0.45; all six animators run together for 500 ms.
     */
    private fun playRecordingToLoading() {
        // 录音区缩小淡出
        val stopScaleX = ObjectAnimator.ofFloat(viewBinding.recordingLayout, "scaleX", 1f, 0.38f)
        val stopScaleY = ObjectAnimator.ofFloat(viewBinding.recordingLayout, "scaleY", 1f, 0.38f)
        val fadeOutRecording = ObjectAnimator.ofFloat(viewBinding.recordingLayout, "alpha", 1f, 0f)

        // Loading放大淡入
        val loadingScaleX = ObjectAnimator.ofFloat(viewBinding.loadingImg, "scaleX", 0.45f, 1f)
        val loadingScaleY = ObjectAnimator.ofFloat(viewBinding.loadingImg, "scaleY", 0.45f, 1f)
        val fadeInLoading = ObjectAnimator.ofFloat(viewBinding.loadingImg, "alpha", 0f, 1f)

        // 设置动画时长
        stopScaleX.duration = 500
        stopScaleY.duration = 500
        fadeOutRecording.duration = 500

        loadingScaleX.duration = 500
        loadingScaleY.duration = 500
        fadeInLoading.duration = 500

        // 组合动画
        stopRecordingAnimSet.playTogether(
            stopScaleX, stopScaleY, fadeOutRecording,
            loadingScaleX, loadingScaleY, fadeInLoading
        )

        // 添加结束监听器
        if (stopRecordingAnimSet.listeners.isNullOrEmpty()) {
            stopRecordingAnimSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // 重置状态
                    viewBinding.recordingLayout.makeGone()
                    viewBinding.recordingLayout.alpha = 1.0f
                    viewBinding.recordingLayout.scaleX = 1.0f
                    viewBinding.recordingLayout.scaleY = 1.0f
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }

        stopRecordingAnimSet.start()
    }

    /**
     * Cross-fades the record button, shrinking to 0.45, into the recording panel, growing from
     * 0.77, over 500 ms.
     */
    private fun playRecordToRecording() {
        val stopScaleX = ObjectAnimator.ofFloat(viewBinding.btnRecord, "scaleX", 1f, 0.45f)
        val stopScaleY = ObjectAnimator.ofFloat(viewBinding.btnRecord, "scaleY", 1f, 0.45f)
        val fadeOutRecording = ObjectAnimator.ofFloat(viewBinding.btnRecord, "alpha", 1f, 0f)

        val loadingScaleX = ObjectAnimator.ofFloat(viewBinding.recordingLayout, "scaleX", 0.77f, 1f)
        val loadingScaleY = ObjectAnimator.ofFloat(viewBinding.recordingLayout, "scaleY", 0.77f, 1f)
        val fadeInLoading = ObjectAnimator.ofFloat(viewBinding.recordingLayout, "alpha", 0f, 1f)

        // 设置动画时长
        stopScaleX.duration = 500
        stopScaleY.duration = 500
        fadeOutRecording.duration = 500

        loadingScaleX.duration = 500
        loadingScaleY.duration = 500
        fadeInLoading.duration = 500

        // 组合动画
        recordAnimSet.playTogether(
            stopScaleX, stopScaleY, fadeOutRecording,
            loadingScaleX, loadingScaleY, fadeInLoading
        )

        // 添加结束监听器
        if (recordAnimSet.listeners.isNullOrEmpty()) {
            recordAnimSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // The status is read again at the end because it may have left Recording
                    // during the 500 ms. The button is hidden only if recording is still on, and
                    // otherwise stays visible; both cases restore alpha and scale 1.
                    if(viewModel?.recordStatus?.value == VoiceRecordStatus.Recording){
                        Logger.debug(logTag,"onAnimationEnd ${viewModel?.recordStatus?.value}")
                        viewBinding.btnRecord.makeGone()
                        viewBinding.btnRecord.alpha = 1.0f
                        viewBinding.btnRecord.scaleX = 1.0f
                        viewBinding.btnRecord.scaleY = 1.0f
                    }else{
                        viewBinding.btnRecord.makeVisible()
                        viewBinding.btnRecord.alpha = 1.0f
                        viewBinding.btnRecord.scaleX = 1.0f
                        viewBinding.btnRecord.scaleY = 1.0f
                    }
                }

                // A cancelled transition leaves the button visible at full size.
                override fun onAnimationCancel(animation: Animator) {
                    // 重置状态
                    viewBinding.btnRecord.makeVisible()
                    viewBinding.btnRecord.alpha = 1.0f
                    viewBinding.btnRecord.scaleX = 1.0f
                    viewBinding.btnRecord.scaleY = 1.0f
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }

        recordAnimSet.start()
    }

    /**
     * Waits 5 s on the main thread, then shows the record tips with an animation only if three
     * checks pass: no one marked them shown, the stored flag is not set (null counts as false),
     * and they aren't already visible.
     */
    private fun checkShowGuideRecordTips() {
        context?.let { ctx ->
            ScopeLauncher.launchMain(ctx) {
                delay(5000)
                if(isRecordTipsShown){
                    return@launchMain
                }
                val isShownFlag =
                    DatastoreHelper.getInstance().readBoolean(DataStoreEnum.AI_VOICE_RECORD_TIPS) ?: false
                if (viewBinding.recordTips.visibility != View.VISIBLE && !isShownFlag) {
                    ViewAnimator.showWithAnimation(viewBinding.recordTips)
                    viewBinding.recordTips.makeVisible()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.voice_to_music_cell, container, false)
    }

    /**
     * Releases the encoder set up in onViewCreated, cancels every rotation animator and leaves
     * EventBus.
     */
    override fun onDestroy() {
        super.onDestroy()
        Mp3Lame.destroyEncoder()
        rotationAnimators.values.forEach { it.cancel() }
        rotationAnimators.clear()
        EventBus.getDefault().unregisterSafely(this)
    }

    /**
     * Delivered on the main thread. The switch state is always stored, but the waveform is hidden
     * or restarted only while the page is playable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMeInfoCellSwitch(op: CellSwitchEvent) {
        isCellSwitchOn = op.isSwitchOn
        if(viewModel?.playable == true){
            if (op.isSwitchOn) {
                viewBinding.waveLineView.makeGone()
            } else {
                viewBinding.waveLineView.makeVisible()
                viewBinding.waveLineView.startAnim()
            }
        }
    }

    /**
     * Stops the waveform whenever the host pauses.
     */
    override fun onPause() {
        super.onPause()
        viewBinding.waveLineView.stopAnim()
    }

    override fun onResume() {
        super.onResume()
        // Restarts after 50 ms only if the waveform isn't running, the page is playable and the
        // switch is off.
        if (!viewBinding.waveLineView.isRunning() && viewModel?.playable == true && !isCellSwitchOn) {
            context?.let { ctx ->
                ScopeLauncher.launchMain(ctx) {
                    delay(50)
                    viewBinding.waveLineView.startAnim()
                }
            }
        }
    }

    /**
     * Order matters: the view model is fetched before afterInit and initViewModel use it. The
     * EventBus registration pairs with the unregister in onDestroy, and the encoder setup pairs
     * with destroyEncoder there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = context.viewModel<VoiceToMusicViewModel>()
        EventBus.getDefault().registerSafely(this)
        //在页面加载时初始化编码器
        Mp3Lame.initEncoder(1, 16000, 128, 1, 4)

        viewBinding.recordTimeTxt.typeface = FontManager.boldTypeface

        afterInit()
        initViewModel()
        checkShowGuideRecordTips()

        initButtonStyles()
    }

    private fun initResetClick(){
        // A reset tap posts a stat, then calls the view model's reset and cleanFile; the status
        // observer redraws the page from whatever status follows.
        viewBinding?.voiceToMusicBottomCell?.btnReset?.setDefaultThrottledClickListener {
            StatPoster.postStat2101(
                "ih_home",
                "ih.record.re.clk",
                mutableMapOf("source" to "hum")
            )
            viewModel?.reset()
            viewModel?.cleanFile()
        }
    }


    private fun initButtonStyles() {
        // Adds the shared press-alpha effect to the play, retry and record buttons.
        ViewTouchUtils.setPressAlphaEffect(viewBinding.btnPlay)
        ViewTouchUtils.setPressAlphaEffect(viewBinding.btnRetry)
        ViewTouchUtils.setPressAlphaEffect(viewBinding.btnRecord)
    }


    private fun initViewModel() {
        // Connects the view model's live data to the views; the recordStatus observer is the only
        // place that decides which stage views are visible.
        viewModel?.volumeLive?.observeInContext(context) { num ->
            if (num < (viewModel?.retryLimit ?: 20)) {
                viewBinding.waveLineView.setVolume(0, false)
            } else {
                // 按固定比例放大音量作为波形振幅
                val tempSpeed = num * 1.1074197120708749
                viewBinding.waveLineView.setVolume(tempSpeed.toInt(), false)
            }
        }

        viewModel?.timeText?.observeInContext(context) {
            viewBinding.recordTimeTxt.setText(it)
        }
        viewModel?.durationLive?.observeInContext(context) {
            // Shows the max-length text once when the duration reaches MAX_RECORD_MS; later
            // duration updates see the flag and leave the text alone.
            if (it >= VoiceToMusicViewModel.MAX_RECORD_MS && !isMaxLengthTipShown) {
                isMaxLengthTipShown = true
                viewBinding.tvSuccessTips.setText("最多可录制60s\n再次点击即可完成录制")
            }
        }
        // Retry runs retryUpload in a main-thread coroutine.
        viewBinding.btnRetry.setDefaultThrottledClickListener {
            context?.let { ctx ->
                ScopeLauncher.launchMain(ctx){
                    retryUpload()
                }
            }
        }
        viewModel?.recordStatus?.observeInContext(context) {
            Logger.debug(logTag,"voiceRecordStatus update $it")
            // The loading tips stay visible only in Loading.
            if (VoiceRecordStatus.Loading != it) {
                viewBinding.loadingTips.makeGone()
            }
            // UploadFail shows just the retry button and retry text on a reset page, then returns
            // early. This skips the rest of the observer and leaves status unchanged, so the next
            // status is compared with the one from before the failure.
            if (it == VoiceRecordStatus.UploadFail) {
                //先重置部分view，防止显示异常
                resetViewState()
                viewBinding.btnRetry.makeVisible()
                viewBinding.retryTxt.makeVisible()
                return@observeInContext
            } else {
                viewBinding.btnRetry.makeGone()
                viewBinding.retryTxt.makeGone()
            }
            if (!(it == VoiceRecordStatus.Default || it == VoiceRecordStatus.UnKnow)) {
                viewBinding.recordTips?.makeGone()
            }

            // The play button is hidden first and shown again only by the Success/UploadSuccess
            // branches below.
            viewBinding.btnPlay.makeGone()
            // Outside Success, the recording bottom layout is shown and the result cell hidden; in
            // Success, both are left as they are here.
            if (it != VoiceRecordStatus.Success) {
                viewBinding.recordingBottomLayout.makeVisible()
                viewBinding.voiceToMusicBottomCell?.makeGone()
            }

            // UnKnow, Default and Loading set a steady volume of 25 at move speed 750. Recording
            // sets volume 0 at speed 250, leaving volumeLive to drive it. Other states leave the
            // waveform as it is.
            if (!(it == VoiceRecordStatus.Default || it == VoiceRecordStatus.UnKnow) && it != VoiceRecordStatus.Loading) {
                if (it == VoiceRecordStatus.Recording) {
                    viewBinding.waveLineView.setVolume(0, false)
                    viewBinding.waveLineView.startAnim()
                    viewBinding.waveLineView.setMoveSpeed(250f)
                }
            } else {
                viewBinding.waveLineView.setVolume(25, false)
                viewBinding.waveLineView.startAnim()
                viewBinding.waveLineView.setMoveSpeed(750f)
            }

            // Tips text: guideText in idle states, the minimum-length text in Recording (which
            // also clears the max-length flag), and hidden otherwise.
            when (it) {
                VoiceRecordStatus.UnKnow, VoiceRecordStatus.Default -> {
                    viewBinding.recordTimeTxt.text = "00:00.00"
                    viewBinding.tvSuccessTips.text = guideText
                    viewBinding.tvSuccessTips.makeVisible()
                }
                VoiceRecordStatus.Recording -> {
                    isMaxLengthTipShown = false
                    viewBinding.tvSuccessTips.text = "请至少录制6s"
                    viewBinding.tvSuccessTips.makeVisible()
                }
                else -> {
                    viewBinding.tvSuccessTips.makeGone()
                }
            }

            if (it == VoiceRecordStatus.UnKnow || it == VoiceRecordStatus.Default) {
                viewBinding.btnRecord?.makeVisible()
            }

            // The time text is set to 40 sp in UploadSuccess and 54 sp otherwise.
            if (it == VoiceRecordStatus.UploadSuccess) {
                viewBinding.recordTimeTxt.textSize = 40f
            } else {
                viewBinding.recordTimeTxt.textSize = 54f
            }

            // 状态逐级前进时播放过渡动画，否则直接切换
            if (it.value - status.value == 1 && it.value < 4) {
                // For example, values 1 to 2 animate, while 1 to 3, 3 to 2, or any move to 4 or
                // above reset the views and switch directly. status starts as UnKnow, so the first
                // observed value is compared with UnKnow's value.
                when (it) {
                    VoiceRecordStatus.Recording -> {
                        playRecordToRecording()
                        viewBinding.recordingLayout.alpha = 1f
                        viewBinding.recordingLayout.makeVisible()
                        viewBinding.vtcRecordingPannelBg.makeVisible()
                        rotateRecordingImage()
                    }

                    VoiceRecordStatus.Loading -> {
                        playRecordingToLoading()
                        viewBinding.loadingImg.alpha = 1f
                        viewBinding.loadingImg.makeVisible()
                        viewBinding.loadingTxt.makeVisible()
                        rotateLoadingImage()
                    }

                    // Hides the panel background, fades the result cell in and shows the play
                    // button; PlayStatus.Ready is posted when the fade ends.
                    VoiceRecordStatus.Success, VoiceRecordStatus.UploadSuccess -> {
                        Logger.info(logTag, "Success had animation")
                        viewBinding.vtcRecordingPannelBg.makeGone()
                        playSuccessAnimation()
                        viewBinding.voiceToMusicBottomCell.makeVisible()
                        viewBinding.btnPlay.makeVisible()
                    }

                    else -> {}
                }
            }else{
                // Direct switch: everything is hidden and reset first, then only the target
                // stage's views are shown, with no transition.
                resetViewState()
                Logger.debug(logTag,"btnRecord:${viewBinding.btnRecord.visibility},recordingLayout:${viewBinding.voiceToMusicBottomCell.visibility} recordingLayout ${viewBinding.recordingLayout.visibility}")
                when (it) {
                    VoiceRecordStatus.UnKnow, VoiceRecordStatus.Default -> {
                        viewBinding.btnRecord.makeVisible()

                        Logger.debug(logTag,"btnRecord:${viewBinding.btnRecord.visibility} ${viewBinding.btnRecord.width} ${viewBinding.btnRecord.height},recordingLayout:${viewBinding.voiceToMusicBottomCell.visibility} recordingLayout ${viewBinding.recordingLayout.visibility}")
                    }

                    VoiceRecordStatus.Recording -> {
                        viewBinding.recordingLayout.makeVisible()
                        viewBinding.vtcRecordingPannelBg.makeVisible()
                        rotateRecordingImage()
                    }

                    VoiceRecordStatus.Loading -> {
                        viewBinding.loadingImg.makeVisible()
                        viewBinding.loadingTxt.makeVisible()
                        rotateLoadingImage()
                    }

                    VoiceRecordStatus.Success, VoiceRecordStatus.UploadSuccess -> {
                        Logger.info(logTag, "Success no animation")
                        viewBinding.btnPlay.makeVisible()
                        viewBinding.recordingBottomLayout.makeGone()
                        viewBinding.voiceToMusicBottomCell.makeVisible()
                        viewBinding.vtcRecordingPannelBg.makeGone()
                    }
                    VoiceRecordStatus.Fail -> {
                        // Fail shows nothing of its own and goes straight to the view model's
                        // reset.
                        viewModel?.reset()
                    }

                    else -> {
                        viewBinding.btnRecord.makeVisible()
                    }
                }
            }
            // Stored last so the next change compares against this one.
            status = it
        }
        // Playing, Pause, Ready and LoadFail each set the play icon and a new throttled click
        // listener. Playing taps pause, Pause and Ready taps play, and LoadFail taps call
        // onPlayFinished. Any other status only resets the waveform and keeps the current icon and
        // listener.
        viewModel?.playStatus?.observeInContext(context) {
            if (it == PlayStatus.Playing) {
                // Same speed as Recording; the volume is left as it is.
                viewBinding.waveLineView.setMoveSpeed(250f)
                viewBinding.btnPlay.setImageResource(R.mipmap.vtc_pause)
                viewBinding.btnPlay.setDefaultThrottledClickListener {
                    viewModel?.pausePlay()
                }
            } else if (it == PlayStatus.Pause) {
                viewBinding.waveLineView.setVolume(25, false)
                viewBinding.waveLineView.setMoveSpeed(750f)
                viewBinding.btnPlay.setImageResource(R.mipmap.vtc_start)
                viewBinding.btnPlay.setDefaultThrottledClickListener {
                    viewModel?.playRecord()
                }
            } else if (it == PlayStatus.Ready) {
                viewBinding.waveLineView.setVolume(25, false)
                viewBinding.waveLineView.setMoveSpeed(750f)
                viewBinding.btnPlay.setImageResource(R.mipmap.vtc_start)
                viewBinding.btnPlay.setDefaultThrottledClickListener {
                    viewModel?.playRecord()
                }
            } else if (it == PlayStatus.LoadFail) {
                viewBinding.waveLineView.setVolume(25, false)
                viewBinding.waveLineView.setMoveSpeed(750f)
                viewBinding.btnPlay.setImageResource(R.mipmap.vtc_start)
                viewBinding.btnPlay.setDefaultThrottledClickListener {
                    viewModel?.onPlayFinished()
                }
            } else {
                viewBinding.waveLineView.setVolume(25, false)
                viewBinding.waveLineView.setMoveSpeed(750f)
            }

        }
    }
}
