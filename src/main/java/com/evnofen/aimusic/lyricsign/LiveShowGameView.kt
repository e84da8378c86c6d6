/*
 * Hosts a rhythm game surface for one AI material: it shows the material's title, key and tempo,
 * then builds a SimplePlayViewModel and a GameView inside the game container. Control flows from
 * bindMaterial through a posted createSimpleGameView to a layout listener. Once the view has a
 * real size, that listener sets the game area, loads the data, starts playback and redraws the
 * view on every game state the model emits. EventBus events reset the game, forward chord presses
 * and seek windows, and update the loading text. Detaching releases and drops the model and
 * removes the view; reattaching rebuilds both from the stored material.
 */
package com.evnofen.aimusic.lyricsign

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.google.gson.Gson
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.debug.aires.GameView
import com.evnofen.aimusic.debug.aires.SimplePlayViewModel
import com.evnofen.aimusic.features.chord.ChordTheory
import com.evnofen.aimusic.features.videoRecord.AiPlayRecordWatermarkActivity
import com.evnofen.aimusic.kex.makeInvisible
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.solo.ai.AiChordStatusEnum
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.dpToPx
import com.evnofen.aimusic.utils.dpToPxFloat
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.unregisterSafely
import app.ui.binding.LiveshowGameBinding
import logging.Logger
import events.AiModeReqChangeEvent
import events.AiPlayResetEvent
import events.ChordClickEvent
import events.ChordDataSeekEvent
import events.ReplayRequestEvent
import events.UpdateResLoadingTxtEvent
import events.VideoRecordResetEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers with EventBus both when constructed and on every attach, and unregisters on detach.
 */
class LiveShowGameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val TAG = "LiveShowGameView"

    /**
     * Assigned only inside createSimpleGameView, not by bindMaterial itself; read on reattach to
     * rebuild the game and passed along when reporting play events.
     */
    var aiMaterialVO: AiMaterialVO? = null

    private val binding: LiveshowGameBinding =
        LiveshowGameBinding.inflate(LayoutInflater.from(context), this, true)

    private lateinit var simpleGameView: GameView
    var simpleViewModel: com.evnofen.aimusic.debug.aires.SimplePlayViewModel? = null

    init {
        EventBus.getDefault().registerSafely(this)
    }

    fun resetGame() {
        simpleViewModel?.reset()
    }

    fun bindMaterial(aiMaterialVO: AiMaterialVO, smallView: Boolean) {
        binding.screenInfoView.setStatusInfo(
            aiMaterialVO.titleEn ?: "",
            ChordTheory.normalizeTone(AiResourceHelper.getMaterialKey(aiMaterialVO) ?: "C"), AiResourceHelper.getBpm(aiMaterialVO)
        )
        // Posting defers the build to the container's message queue, so it runs after the current
        // call returns rather than inside bindMaterial.
        binding.gameContainer.post {
            // 创建简单的GameView
            createSimpleGameView(aiMaterialVO)
        }
    }

    /**
     * 创建简单的GameView
     */
    private fun createSimpleGameView(materialVO: AiMaterialVO) {
        Logger.info(TAG, binding.gameContainer.width.toString() + " " + binding.gameContainer.height.toString())
        // Only the first bindMaterial call, or a reattach after a detach, builds the view model
        // and GameView and records aiMaterialVO. Later calls refresh only the status info above.
        if (simpleViewModel == null) {

            // 创建SimplePlayViewModel
            simpleViewModel = com.evnofen.aimusic.debug.aires.SimplePlayViewModel()
            // Storing the material here lets onAttachedToWindow rebuild the same game after a
            // detach.
            aiMaterialVO = materialVO
            // 创建简单的GameView
            simpleGameView = GameView(context, null, 0, simpleViewModel!!)

            // 设置简单GameView的样式
            simpleGameView.laneBottomBackgroundColor = 0xFFFFFFFF.toInt()
            simpleGameView.laneCornerRadius = 0f
            simpleGameView.noteCornerRadius = 0f

            simpleGameView.apply {
                longPressStrokeWidth = 1f.dpToPx()
                longPressCircleRadius = 2f.dpToPx()
            }
            simpleGameView.laneSpacing = 4.dpToPxFloat()

            // Game area setup needs the measured size, so it waits for global layout passes
            // instead of running right after addView.
            simpleGameView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val gameViewWidth = simpleGameView.width
                    val gameViewHeight = simpleGameView.height
                    Logger.info(TAG, "simpleGameView size: ${gameViewWidth}x$gameViewHeight")

                    // A pass with zero width or height is ignored and the listener stays
                    // registered. For example, after a 0x0 pass and then a 1080x600 pass, setup
                    // runs once with height 600 and width 1080, in that argument order.
                    if (gameViewWidth > 0 && gameViewHeight > 0) {
                        // 设置游戏区域
                        simpleViewModel?.setGameArea(gameViewHeight.toFloat(), gameViewWidth.toFloat(), 16L)
                        // 初始化数据
                        materialVO?.let {
                            loadSimpleGameData(it)
                        }

                        // 监听状态更新
                        ScopeLauncher.launchMainFromView(this@LiveShowGameView) {
                            // Each emitted state goes to onGameStateChanged, which only
                            // invalidates the GameView so it redraws from the model.
                            simpleViewModel?.gameState?.collect { gameState ->
                                onGameStateChanged(gameState)
                            }
                        }
                        // 移除监听器，避免重复调用
                        simpleGameView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })

            // 将GameView添加到容器中
            binding.gameContainer.addView(
                simpleGameView,
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            )
        }

    }

    /**
     * 主动触发GameView重绘
     */
    fun invalidateGameView() {
        // Does nothing until the first GameView has been created.
        if (::simpleGameView.isInitialized) {
            simpleGameView.invalidate()
        }
    }

    /**
     * 加载简单游戏数据
     */
    private fun loadSimpleGameData(materialVO: AiMaterialVO) {
        // Playback is stopped before loading and restarted after the try block, so startPlaying
        // runs even when building or loading the data threw.
        simpleViewModel?.stopPlaying()
        try {
            Logger.info(TAG, "开始加载简单游戏数据从ZIP文件")

            val json = AiResourceHelper.buildMaterialJson(materialVO)

            // 解析数据
            val aiMaterialVO = runCatching {
                // The material is round-tripped through JSON into a fresh AiMaterialVO. A Gson
                // parse failure yields null instead of throwing, and that null is still passed to
                // loadGameData.
                Gson().fromJson(json, AiMaterialVO::class.java)
            }.getOrNull()

            // 加载到简单ViewModel
            simpleViewModel?.loadGameData(context, aiMaterialVO)
            Logger.info(TAG, "简单游戏数据加载请求已发送")

        } catch (e: Exception) {
            // Only the message is logged; the exception does not propagate to the layout listener.
            Logger.error(TAG, "加载简单游戏数据失败: ${e.message}")
        }
        simpleViewModel?.startPlaying()
    }


    /**
     * 游戏状态变化回调
     * 当游戏状态变化时，更新游戏界面元素
     */
    private fun onGameStateChanged(gameState: SimplePlayViewModel.GameState) {
        Logger.debug(TAG, "简单游戏状态更新: $gameState")
        if (::simpleGameView.isInitialized) {
            simpleGameView.invalidate()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiPlayModeChange(onAiPlayModeReqChange: AiModeReqChangeEvent) {
        val mode = onAiPlayModeReqChange.status
        // Every mode-change event is consumed here, whatever its status; only a status equal to
        // CHORD_ENTER's type resets the game.
        onAiPlayModeReqChange.consume()
        if (mode != null && mode == AiChordStatusEnum.CHORD_ENTER.type) {
            resetGame()
        }
    }

    /**
     * Reset, replay-request and video-record-reset events all call resetGame, which does nothing
     * while no model exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiPlayReset(event: AiPlayResetEvent) {
        resetGame()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiPlayResetByActivityClick(event: ReplayRequestEvent) {
        resetGame()
    }

    /**
     * Presses are dropped while no model exists, such as before the first build or after a detach.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChordClick(event: ChordClickEvent) {
        // 将按压快照传递给SimpleViewModel
        simpleViewModel?.onTouchSnapshot(event)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().registerSafely(this)
        // A rebuild is posted only when detach cleared the model and a material had been stored;
        // otherwise nothing is built until bindMaterial runs.
        if (simpleViewModel == null) {
            aiMaterialVO?.let { vo ->
                binding.gameContainer.post { createSimpleGameView(vo) }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregisterSafely(this)
        // Nulling the model makes the next createSimpleGameView call build a new model and a new
        // GameView.
        simpleViewModel?.release()
        simpleViewModel = null
        // The check covers a detach that happens before the first posted build has run.
        if (::simpleGameView.isInitialized) {
            binding.gameContainer.removeView(simpleGameView)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMotionWindow(event: ChordDataSeekEvent) {
        // The play event is reported with the stored material only while the resumed activity is
        // the watermark recording screen; the window index and canMove flag are forwarded whenever
        // a model exists.
        if(AppManager.getResumedActivity() is AiPlayRecordWatermarkActivity) simpleViewModel?.reportPlayEvent(aiMaterialVO, event)
        simpleViewModel?.onWindowEvent(event.index, event.canMove)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateResLoadingTxt(updateResLoadingTxt: UpdateResLoadingTxtEvent) {
        // Shows the text carried by the event in the tip view.
        binding.tvTips.text = updateResLoadingTxt.text
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoRecordReset(videoRecordReset: VideoRecordResetEvent) {
        resetGame()
    }

    /**
     * Clearing the tip first means the not-loading branch leaves it empty; loading shows the tip
     * and the loading layout and hides the game container, and the other branch reverses both.
     */
    fun setVisibilityResLoading(isResing: Boolean) {
        binding.tvTips.text=""
        if (isResing) {
            binding.tvTips.text="数据同步中"
            binding.llLoading.makeVisible()
            binding.gameContainer.makeInvisible()
        } else {
            binding.gameContainer.makeVisible()
            binding.llLoading.makeInvisible()
        }
    }

}
