/*
 * Application subclass that starts app-wide setup in onCreate and lazily builds two view models
 * through AndroidViewModelFactory, so they live for the process rather than for any one screen.
 */
package com.evnofen.aimusic

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.evnofen.aimusic.solo.ai.AiSoloChordMidiViewModel
import com.evnofen.aimusic.utils.DensityAdapter

class EvnofenApplication : Application() {
    /**
     * Built on first access and reused afterwards, created directly by the factory rather than
     * through a ViewModelStore.
     */
    val musicViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(this).create(GlobalMusicScoreViewModel::class.java)
    }
    /**
     * Renames the generated getter so it does not clash with getAiChordMidiViewModel(), which has
     * the same JVM signature.
     */
    @get:JvmName("aiChordMidiViewModelLazy")
    private val aiChordMidiViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(this).create(AiSoloChordMidiViewModel::class.java)
    }

    /**
     * 将AiChordMidiViewModel开放为全局
     */
    fun getAiChordMidiViewModel(): AiSoloChordMidiViewModel = aiChordMidiViewModel

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        AppInitializer.initialize(this)
        DensityAdapter.init(this)
    }
}
