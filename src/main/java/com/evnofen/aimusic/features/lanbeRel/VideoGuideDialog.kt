/*
 * Full-screen dialog that plays a guide video with ExoPlayer over an optional cover image.
 * Everything is set up in init, and playback starts immediately. With autoOpen, the video plays
 * once and then, at its end or on close, shrinks and fades toward iconView before the dialog
 * dismisses. Without autoOpen it loops, and close dismisses at once. The dismiss listener
 * registered in onCreate releases the player and fires callback. The companion keeps a single
 * current-guide reference, which DialogDismissCallback clears.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar

import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

import com.elrinix.xlib.image.wrapper.ImageLoader2
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.base.setOnClickThrottledListener
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.utils.dismissSafely
import com.evnofen.aimusic.utils.dpToPxInt

class VideoGuideDialog(
    context: Context,
    private val autoOpen: Boolean,
    private val videoWHRatio: Double,
    private val iconView: View,
    private val videoUrl: String,
    private val videoCoverUrl: String?,
    private val callback: (() -> Unit)? = null,
) : Dialog(context, R.style.base_Dialog) {

    /**
     * Cancelled in dismiss.
     */
    private val task: Task = Task.create()
    private val playerView: PlayerView
    private val coverImage: ImageView
    private val closeButton: ImageView
    private val videoRoot: View
    private val playStateIcon: ImageView
    private val seekBar: SeekBar
    private var player: ExoPlayer

    init {
        setContentView(R.layout.video_guide_dialog)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        playerView = findViewById(R.id.video_view)
        coverImage = findViewById(R.id.ivCover)
        closeButton = findViewById(R.id.iv_close)
        videoRoot = findViewById(R.id.videoRoot)
        playStateIcon = findViewById(R.id.ivPlayState)
        seekBar = findViewById(R.id.videoSeekBar)

        // With no cover URL the cover is hidden, so nothing shows until the player view appears
        // once ready.
        if (videoCoverUrl != null && videoCoverUrl.isNotEmpty()) {
            ImageLoader2.loadImage(videoCoverUrl).into(coverImage)
        } else {
            coverImage.makeGone()
        }

        val width = ScreenUtils.getScreenWidth()
        // Height is the screen width divided by the width/height ratio, for example 1080 / 1.5 =
        // 720 px. A ratio of zero or less falls back to 450 dp.
        if (videoWHRatio > 0.0) {
            val height = width / videoWHRatio
            videoRoot.layoutParams.height = height.toInt()
        }else{
            videoRoot.layoutParams.height = 450.dpToPxInt()
        }
        //使用ExoPlayer 播放视频，展示在 PlayerView
        player = ExoPlayer.Builder(context).build()
        playerView.player = player //初始化的时候设置播放器
        val mediaItem = MediaItem.fromUri(videoUrl) //加载视频文件

        // 配置播放器
        player.setMediaItem(mediaItem)
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {

            }

            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    // Once frames can render, the player view replaces the cover.
                    Player.STATE_READY -> {
                        playerView.makeVisible()
                        coverImage.makeGone()
                    }
                    Player.STATE_ENDED -> {
                        // STATE_ENDED is reached only with repeat off, which is the autoOpen case
                        // set below.
                        if (autoOpen) {
                            animateToIcon()
                        }
                    }
                }

            }
            override fun onPlayerError(error: PlaybackException) {

            }
        })
        player.repeatMode = if(autoOpen){
             Player.REPEAT_MODE_OFF
        }else{
            Player.REPEAT_MODE_ONE
        }
        //非自动打开时循环播放

        player.prepare() //准备好播放器
        player.play() //开始播放

        playStateIcon.setOnClickThrottledListener {
        }

        closeButton.setOnClickThrottledListener {
            // The player is stopped before the exit animation, so the video does not keep playing
            // while it shrinks.
            player.pause()
            player.stop()
            if (autoOpen) {
                animateToIcon()
            } else {
                dismissSafely()
            }
        }
    }

    /**
     * Registered in onCreate, so it runs on every dismissal path, including the end of the
     * animation and the close button. The player is released here and must not be used afterwards.
     */
    private fun onDialogDismiss(di: DialogInterface) {
        if (player.isPlaying) {
            player.stop()
        }
        player.release()
        callback?.invoke()
    }

    override fun dismiss() {
        super.dismiss()
        task.cancel()
    }

    /**
     * Moves videoRoot so its centre lands on the centre of iconView, while scaling it to 10% and
     * fading it out over 500 ms, then dismisses. Scaling uses the view's pivot, which by default
     * is its centre.
     */
    fun animateToIcon() {
        val videoLocation = IntArray(2)
        val iconLocation = IntArray(2)
        videoRoot.getLocationOnScreen(videoLocation)
        iconView.getLocationOnScreen(iconLocation)

        val startX = videoLocation[0].toFloat()
        val startY = videoLocation[1].toFloat()
        // For example, with the video at x = 0 and 1000 px wide and the icon at x = 900 and 100 px
        // wide, endX = 900 + 50 − 500 = 450. The translation is therefore 450, putting the video's
        // centre at 950, the icon's centre.
        val endX = iconLocation[0] + iconView.width / 2f - videoRoot.width / 2f
        val endY = iconLocation[1] + iconView.height / 2f - videoRoot.height / 2f

        val translationX = endX - startX
        val translationY = endY - startY

        val animator = ObjectAnimator.ofPropertyValuesHolder(
            videoRoot,
            PropertyValuesHolder.ofFloat("translationX", translationX),
            PropertyValuesHolder.ofFloat("translationY", translationY),
            PropertyValuesHolder.ofFloat("scaleX", 0.1f),
            PropertyValuesHolder.ofFloat("scaleY", 0.1f),
            PropertyValuesHolder.ofFloat("alpha", 0.0f)
        ).setDuration(500)

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                dismissSafely()
            }
        })

        animator.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }

            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Runs on the first show, so the listener is attached before any dismissal can happen.
        setOnDismissListener(::onDialogDismiss)
    }

    override fun onStart() {
        super.onStart()
        window?.apply {
            //添加Flag把状态栏设为可绘制模式
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }


        window?.apply {
            //清除半透明状态
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            setStatusBarColor(ContextCompat.getColor(context, R.color.transparent))
            //设置状态栏颜色和导航条颜色
            setNavigationBarColor(ContextCompat.getColor(context, R.color.transparent))
        }
    }

    override fun show() {
        super.show()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: VideoGuideDialog? = null

        fun setCurrentGuide(guide: VideoGuideDialog?) {
            instance = guide
        }
    }
}
