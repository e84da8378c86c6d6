package com.evnofen.aimusic.lyricsign

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import app.ui.binding.GameLyricsBinding
import com.google.gson.Gson
import com.evnofen.aimusic.debug.aires.GameView
import com.evnofen.aimusic.debug.aires.SimplePlayViewModel
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import logging.Logger

/**
 * Falling-note game with the song's title and karaoke lyrics, shown as the record overlay of the
 * AI play screen. The game runs on the screen's SimplePlayViewModel.
 */
class LyricsGameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val TAG = "LyricsGameView"

    private val binding: GameLyricsBinding =
        GameLyricsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Builds the game on [viewModel] and starts it at [chordIndex] once the view has a size.
     */
    fun updateConfig(viewModel: SimplePlayViewModel, aiMaterialVO: AiMaterialVO?, chordIndex: Int) {
        binding.tvTitle.text = aiMaterialVO?.titleEn ?: ""
        binding.qqLyricsView.setLyrics(AiResourceHelper.getLyricsLines(aiMaterialVO))
        binding.gameContainer.removeAllViews()
        val gameView = GameView(context, null, 0, viewModel)
        gameView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (gameView.width <= 0 || gameView.height <= 0) {
                    return
                }
                gameView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                viewModel.setGameArea(gameView.height.toFloat(), gameView.width.toFloat(), 16L)
                viewModel.stopPlaying()
                aiMaterialVO?.let {
                    try {
                        // The chord slices are rebuilt from the material, as on the live-show panel.
                        val material = runCatching {
                            Gson().fromJson(AiResourceHelper.buildMaterialJson(it), AiMaterialVO::class.java)
                        }.getOrNull()
                        viewModel.loadGameData(context, material)
                    } catch (e: Exception) {
                        Logger.error(TAG, "load game data failed: ${e.message}")
                    }
                }
                viewModel.onWindowEvent(chordIndex, false)
                viewModel.startPlaying()
                ScopeLauncher.launchMainFromView(this@LyricsGameView) {
                    viewModel.gameState.collect { gameView.invalidate() }
                }
            }
        })
        binding.gameContainer.addView(gameView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
