/*
 * A debug screen with six buttons that each play a bundled MIDI asset through MediaPlayer, plus
 * one button that starts the current player again. playAsset tears down the current player, builds
 * a new one from an asset file descriptor and prepares it in the background; onPrepared then
 * starts playback. The new player replaces the field even when opening or setup failed. onDestroy
 * releases whichever player the field holds at that point.
 */
package com.evnofen.aimusic.debug

import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import app.ui.binding.ButtonPanelBinding
import java.io.IOException

@Route(path = "/evnofen/midi_lab")
class MidiLabActivity : BaseActivity() {

    private var tag: String = "MidiLabActivity"

    /**
     * Bound through the viewBindingActivity delegate; onCreate reads the buttons only after
     * setContentView has inflated the layout.
     */
    private val binding by viewBindingActivity(ButtonPanelBinding::bind)

    /**
     * Holds the current player. It starts idle with no data source, playAsset replaces it on every
     * call, and onDestroy releases it.
     */
    var mediaPlayer: MediaPlayer = MediaPlayer()

    private fun initViews() {
    }

    private fun playAsset(assetPath: String) {
        // The previous player is stopped, reset and released before the new one is created, so its
        // native resources are freed first.
        mediaPlayer.stop()
        mediaPlayer.reset()
        mediaPlayer.release()
        var _mediaPlayer =
            MediaPlayer()
        try {
            // A null descriptor (asset missing or unreadable) skips all setup but still leaves the
            // new, unprepared player installed below.
            var afd = openAssetFd(assetPath)
            if (afd != null) {
                try {
                    _mediaPlayer.setDataSource(
                        afd.fileDescriptor,
                        afd.startOffset,
                        afd.length
                    )
                    // Preparation runs in the background and start happens in onPrepared, so
                    // playback begins only once the prepared listener fires.
                    _mediaPlayer.prepareAsync()
                    _mediaPlayer.setOnPreparedListener { mp ->
                        onPrepared(assetPath, mp)
                    }
                    _mediaPlayer.setOnErrorListener { mp, what, extra ->
                        onPlaybackError(mp, what, extra)
                    }
                } finally {
                    // The player keeps its own copy of the descriptor.
                    afd.close()
                }
            }
        } catch (e: Exception) {
            Log.e(tag, "播放失败: ${e.message}")
        }

        // Assigned even after a failure, so the field never keeps pointing at the released old
        // player.
        mediaPlayer = _mediaPlayer
    }

    /**
     * Returns null instead of throwing when the asset cannot be opened, for example a wrong path.
     */
    private fun openAssetFd(assetPath: String): AssetFileDescriptor? {
        return try {
            assets.openFd(assetPath)
        } catch (e: IOException) {
            e.printStackTrace(); null
        }
    }

    private fun onPrepared(assetPath: String, mp: MediaPlayer) {
        Log.d(tag, "开始播放: $assetPath")
        mp.start()
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so it goes on to call the
     * completion listener, and none is set here.
     */
    private fun onPlaybackError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        Log.e(tag, "播放错误: what=$what, extra=$extra")
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_midi_lab)
        initViews()

        // Starts the current player again without reloading; the other buttons each load a
        // different asset.
        binding.btnPlayer.setDefaultThrottledClickListener {
            mediaPlayer.start()
        }

        binding.btn1.setDefaultThrottledClickListener {
            playAsset("dfdf/Guitar_2beats_Broken_1.mid")
        }

        binding.btn2.setDefaultThrottledClickListener {
            playAsset("dfdf/Guitar_2beats_Strum_1.mid")
        }
        binding.btn3.setDefaultThrottledClickListener {
            playAsset("dfdf/Guitar_3beats_Broken_1.mid")
        }
        binding.btn4.setDefaultThrottledClickListener {
            playAsset("dfdf/Guitar_3beats_Strum_1.mid")
        }
        binding.btn5.setDefaultThrottledClickListener {
            playAsset("dfdf/Guitar_4beats_Broken_1-1.mid")
        }
        binding.btn6.setDefaultThrottledClickListener {
            playAsset("dfdf/Guitar_4beats_Strum_1.mid")
        }
    }

    /**
     * The current player is released before the base class teardown runs.
     */
    override fun onDestroy() {
        mediaPlayer.release()
        super.onDestroy()
    }
}
