/*
 * Record button view that displays and drives the recording state held in a VideoRecordViewModel.
 * On construction it inflates its layout, then observes the view model: elapsed time updates a
 * text label and a progress ring, and status changes swap the button icon and which labels are
 * shown. A click starts a countdown from the default state, or stops recording while recording.
 * The countdown runs off the main thread, updates the label on the main thread, and starts
 * recording at the end only if the status is still Countdown.
 */
package com.evnofen.aimusic.features.videoRecord

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.tracking.StatPoster
import app.ui.binding.RecordButtonBinding
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setOnDebounceClick
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeInvisible
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.utils.launchIoFromContext
import com.evnofen.aimusic.utils.launchMain
import logging.Logger
import kotlinx.coroutines.delay

class RecordBtnWidget(private val mContext: Context, atr: AttributeSet?) :
    ConstraintLayout(mContext, atr) {

    /**
     * The view model comes from the context's ViewModelStoreOwner, so the widget shares one
     * VideoRecordViewModel instance with its host; construction throws if the context has no
     * owner.
     */
    var viewModel: VideoRecordViewModel = mContext.findViewModelStoreOwner()?.let {
        ViewModelProvider(it).get(VideoRecordViewModel::class.java)
    }!!

    lateinit var binding: RecordButtonBinding

    /**
     * initBinding has to run first, because initView reads the lateinit binding.
     */
    init {
        initBinding()
        initView()
    }

    private fun setProgress(value: Int) {
        binding.progressRing.setProgress(value)
    }

    private fun initView() {
        viewModel.recordTimeData.observeInContext(mContext) {
            binding.tvRecordTime.text = viewModel.formatDuration(it)
            // The ring gets a whole-number percentage of the maximum duration; for example, 15000
            // ms of a 60000 ms maximum gives 15000*100/60000 = 25.
            setProgress((it * 100 / viewModel.maxRecordDurationMs).toInt())
        }
        viewModel.recordStatus.observeInContext(mContext) {
            val value = viewModel.recordStatus.value
            // RecordSuccess and null match nothing, so the views keep their previous state.
            when (value) {
                RecordStatus.RecordIng -> {
                    binding.btnState.setImageResource(R.mipmap.icon_recording)
                    binding.tvRecordTime.makeVisible()
                    binding.tvTips.makeInvisible()
                    binding.tvCountdown.makeGone()
                }
                RecordStatus.Countdown -> {
                    binding.btnState.setImageResource(R.mipmap.icon_record_countdown)
                    binding.tvCountdown.makeVisible()
                    binding.tvTips.makeInvisible()
                }
                RecordStatus.Default -> {
                    binding.btnState.setImageResource(R.mipmap.icon_record_btn_start)
                    binding.tvTips.makeVisible()
                    binding.tvRecordTime.makeGone()
                }
                else -> {}
            }
        }

        // Clicks during Countdown or RecordSuccess do nothing.
        binding.btnState.setOnDebounceClick {
            Logger.log("RecordBtnWidget", "btnState recordStatus ${viewModel.recordStatus.value}")
            when (viewModel.recordStatus.value) {
                RecordStatus.Default -> {
                    startCountDown()
                    StatPoster.postStat2101(
                        "ih_video_record",
                        "ih.video_record.start.clk",
                        viewModel.extraInfo
                    )
                }
                RecordStatus.RecordIng -> {
                    viewModel.stopRecord(false)
                }
                else -> {}
            }
        }
    }

    fun startCountDown() {
        var countdownRemaining = viewModel.recordCountdown
        viewModel.recordStatus.setValue(RecordStatus.Countdown)

        // Count down once per second, then start recording if still in countdown state
        mContext.launchIoFromContext {
            while (countdownRemaining > 0) {
                // The label is set from a copy taken in this pass of the loop, not from the
                // variable that is decremented next; a countdown of 3 shows 3, 2 and 1, one second
                // apart.
                val shown = countdownRemaining
                launchMain {
                    binding.tvCountdown.text = shown.toString()
                }
                countdownRemaining--
                delay(1000)
            }
            launchMain {
                // The status is checked again here, so recording does not start if it left
                // Countdown during the wait.
                if (viewModel.recordStatus.value == RecordStatus.Countdown)
                    viewModel.startRecord(mContext)
            }
        }
    }

    fun initBinding() {
        // With attachToParent set to true, the inflated views become children of this layout.
        binding = RecordButtonBinding.inflate(LayoutInflater.from(context), this, true)
    }

    companion object
}
