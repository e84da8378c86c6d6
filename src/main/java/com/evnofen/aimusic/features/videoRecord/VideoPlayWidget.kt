/*
 * Shows a recorded video with play, re-record, clip and share controls, all driven by one
 * VideoRecordViewModel taken from the hosting view-model store owner. The constructor inflates the
 * layout and then wires click handlers and LiveData observers. Changes in playingData, readyData,
 * recordTimeData and recordStatusData drive what is visible and where the seek bar sits. Seek-bar
 * drags write back into the player and recordTimeData, and the seekIng flag stops the playingData
 * observer from toggling the pause overlay during a drag. initPlayer must be called separately to
 * create the player and attach it to the video view.
 */
package com.evnofen.aimusic.features.videoRecord

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.tracking.StatPoster
import app.ui.binding.VideoPlayWidgetBinding
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.features.components.CommonBottomDialog
import com.evnofen.aimusic.features.share.ShareHelper
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.utils.launchMainFromView
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import events.VideoRecordResetEvent
import events.VideoShareDoneEvent
import org.greenrobot.eventbus.EventBus

// 播放器widget
class VideoPlayWidget : ConstraintLayout {
    /**
     * True from the start of a seek-bar touch until it ends; while set, playingData updates leave
     * the play and pause overlays alone.
     */
    var seekIng = false

    lateinit var binding: VideoPlayWidgetBinding
    /**
     * Construction throws through the non-null assertion if no ViewModelStoreOwner is found for
     * the context.
     */
    var viewModel: VideoRecordViewModel

    private val context: Context

    /**
     * Saved from recordTimeData when clip mode opens, and restored when it closes if the crop file
     * did not change.
     */
    var videoPosition: Long = 0 // 播放进度

    /**
     * Crop file path captured when clip mode opens; on close, a different path means a new video
     * must be loaded.
     */
    var oldCutFilePath: String? = null

    constructor(mContext: Context, atr: AttributeSet?) : super(mContext, atr) {
        context = mContext
        viewModel = findViewModelStoreOwner(context)?.let { ViewModelProvider(it) }
            ?.get(VideoRecordViewModel::class.java)!!
        initBinding()
        initView()
    }

    private fun initView() {
        val thumb = ContextCompat.getDrawable(context, R.drawable.player_seekbar_thumb)
        binding.btnRecordRest.setDefaultThrottledClickListener {
            StatPoster.postStat2101("ih_video_record", "ih.video_record.re.clk", viewModel.extraInfo)
            // Re-recording is refused while the instrument is disconnected. Confirming the dialog
            // opens the BLE scan dialog on the top activity, and the view model is never reset.
            if (BleController.connectStatusLiveData.value == ConnectStatusEnum.Disconnect) {
                launchMainFromView {
                    val confirmed = CommonBottomDialog.showConfirmDialog(context, "无法重录", "录制前需要保持乐器连接，请检查乐器电量并重新连接", "立即连接", "取消")
                    if (confirmed) {
                        BleConnectHelper.tryOpenBleScanDialog(AppManager.getTopActivity())
                    }
                }
                return@setDefaultThrottledClickListener
            }
            // The reset clears the record and the shared flag, deletes the old file and rewinds
            // the bar before other screens hear about it through VideoRecordResetEvent.
            viewModel.resetRecord(false)
            viewModel.sharedData = false
            VideoRecordViewModel.delOldFile()
            binding.videoSeekBar.progress = 0
            EventBus.getDefault().post(VideoRecordResetEvent())
        }
        binding.btnRecordClip.setDefaultThrottledClickListener {
            viewModel.pausePlayback()
            StatPoster.postStat2001("ih_video_edit", "ih.video_edit", viewModel.extraInfo)
            // Clip mode opens only when an output file exists; setting readyData to true makes its
            // observer hide the playback controls.
            viewModel.outFile?.let {
                viewModel.readyData.value = true
                binding.clipContainer.makeVisible()
                binding.clipContainer.handleVideo()
            }
        }
        binding.hideView?.setDefaultThrottledClickListener {
            // Tapping this view pauses only outside clip mode.
            if (viewModel.readyData.value == false) {
                viewModel.pausePlayback()
            }
        }
        binding.ivShare?.setDefaultThrottledClickListener {
            viewModel.pausePlayback()
            StatPoster.postStat2101("ih_video_record", "ih.video_record.save.clk", viewModel.extraInfo)
            // Shares the cropped file when it exists on disk and otherwise the raw output, so
            // outFile must be non-null unless a crop file exists.
            var path = viewModel.outFile?.absolutePath
            viewModel.cropFile?.let { file ->
                if (file.exists()) {
                    path = file.absolutePath
                }
            }
            // Stays true until the share dialog reports a chosen channel.
            viewModel.sharingData = true
            ShareHelper.showVideoShareDialog(context, filePath = path!!, songName = viewModel.musicName, param = viewModel.extraInfo) {
                val extra = mutableMapOf<String, String>()
                extra.putAll(viewModel.extraInfo)
                extra["share_ch"] = it.des
                StatPoster.postStat2101("ih_home", "ih.video.share.clk", extra)
                EventBus.getDefault().post(VideoShareDoneEvent())
                viewModel.sharingData = false
                // Only channel ids 4 and 16 mark the video as shared.
                if (it.id == 4 || it.id == 16) {
                    viewModel.sharedData = true
                }
            }
        }
        binding.ivPlayState.setDefaultThrottledClickListener {
            viewModel.resumePlayback()
            binding.ivPlayState.makeGone()
        }
        viewModel.playingData.observeInContext(context) {
            // Reads the player's real isPlaying state rather than the emitted value; it skips clip
            // mode and active drags.
            if (viewModel.readyData.value == false && !seekIng) {
                val player = viewModel.player
                if (player != null && player.isPlaying) {
                    binding.ivPlayState.makeGone()
                    binding.pauseBg.makeGone()
                } else {
                    binding.ivPlayState.makeVisible()
                    binding.pauseBg.makeVisible()
                }
            }
        }

        viewModel.readyData.observeInContext(context) {
            // True means clip mode: playback controls are hidden, and the crop path and playback
            // position are recorded for the return.
            if (it) {
                binding.cropBg.makeVisible()
                binding.pauseBg.makeGone()
                binding.videoSeekBar.makeGone()
                binding.ivPlayState.makeGone()
                binding.llOpt.makeGone()
                oldCutFilePath = viewModel.cropFile?.absolutePath
                videoPosition = viewModel.recordTimeData.value ?: 0
            } else {
                binding.clipContainer.makeGone()
                binding.cropBg.makeGone()
                binding.videoSeekBar.makeVisible()
                binding.ivPlayState.makeVisible()
                binding.llOpt.makeVisible()
                val player = viewModel.player
                if (player != null && player.isPlaying) {
                    binding.ivPlayState.makeGone()
                    binding.pauseBg.makeGone()
                } else {
                    binding.pauseBg.makeVisible()
                    binding.ivPlayState.makeVisible()
                }
                // If cropping produced a different file, the player is rebuilt and rewound to 0;
                // otherwise playback resumes at the saved position.
                if (oldCutFilePath != viewModel.cropFile?.absolutePath) {
                    viewModel.initVideoPlay(context)
                    viewModel.player?.seekTo(0)
                    viewModel.recordTimeData.value = 0
                } else {
                    viewModel.player?.seekTo(videoPosition)
                    viewModel.recordTimeData.value = videoPosition
                }
            }
        }

        viewModel.recordTimeData.observeInContext(context) { position ->
            val player = viewModel.player
            player?.let {
                val duration = player.duration
                // The guard avoids dividing by zero before the duration is known. Integer math
                // truncates, so position 15000 of duration 60000 gives progress 25.
                if (duration > 0) {
                    val progress = (position * 100) / duration
                    binding.videoSeekBar.progress = progress.toInt()
                }
            }
        }

        viewModel.recordStatusData.observeInContext(context) {
            if (it == RecordStatus.Default) {
                // Detaches the video view from the player once recording is back in its default
                // state.
                binding.videoView.player = null
            }
        }

        BleController.connectStatusLiveData.observeInContext(context) {
            if (it == ConnectStatusEnum.Disconnect) {
                // The button is only dimmed, not disabled; its click handler shows the reconnect
                // dialog instead.
                binding.btnRecordRest.alpha = 0.3f
            } else {
                binding.btnRecordRest.alpha = 1.0f
            }
        }

        binding.videoSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val player = viewModel.player
                    val duration = player?.duration ?: 0L
                    if (duration > 0) {
                        // Inverse of the recordTimeData mapping: progress 25 on duration 60000
                        // gives position 15000, in the same units as player.duration.
                        val position = (duration * progress) / 100
                        // A drag to 0 seeks the player and recordTimeData back to the start.
                        if (position >= 0) {
                            viewModel.player?.seekTo(position)
                            viewModel.recordTimeData.value = position
                        }
                        binding.tvVideoTime.makeVisible()
                        binding.tvVideoTime.text = viewModel.formatDuration(position)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seekIng = true
                // The thumb appears only while dragging. The offset is half its width, or 5 if the
                // drawable is missing.
                seekBar?.thumb = thumb
                seekBar?.thumbOffset = (thumb?.intrinsicWidth ?: 10) / 2
                binding.tvVideoTime.makeVisible()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Removing the thumb hides it again once the drag ends.
                seekBar?.thumb = null
                seekIng = false
                binding.tvVideoTime.makeGone()
            }
        })
    }

    private fun initBinding() {
        // Inflates the layout straight into this ConstraintLayout, so the binding's root is this
        // view.
        binding = VideoPlayWidgetBinding.inflate(LayoutInflater.from(getContext()), this, true)
    }

    /**
     * Creates and attaches the player only when none exists yet; later calls just show the play
     * button and reset the thumb drawable.
     */
    fun initPlayer() {
        binding.ivPlayState.makeVisible()
        binding.videoSeekBar.thumb = ContextCompat.getDrawable(context, R.drawable.player_seekbar_hide_thumb)
        if (viewModel.player == null) {
            viewModel.initVideoPlay(context)
            viewModel.player?.let {
                binding.videoView.player = it
            }
        }
    }

    companion object
}
