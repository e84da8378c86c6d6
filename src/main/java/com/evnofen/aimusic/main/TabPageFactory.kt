/*
 * Maps a tab type to a freshly created fragment for that tab, returning null when no type is
 * given.
 */
package com.evnofen.aimusic.main

import com.evnofen.aimusic.BaseFragment

object TabPageFactory {

    /**
     * Each tab carries a display label and a short data-source tag alongside its fragment mapping
     * in createFragment.
     */
    enum class Type(val desc: String, val dataSource: String) {
        Main("首页", "home"),
        ChordMidi("弹唱", "sing"),
        HummingTranscription("哼唱转谱", "trans"),
        LanbeRel("追光独奏", "finger"),
        AiCreation("AI创作", "create"),
    }

    /**
     * Returns a new instance on every call, so callers handle any caching. The when covers every
     * entry plus null, so adding a Type entry fails to compile until a branch is added here.
     */
    fun createFragment(type: Type?): BaseFragment? {
        return when (type) {
            Type.Main -> {
                NewHomePageFragment()
            }
            Type.ChordMidi -> {
                ChordMidiFragment()
            }
            Type.HummingTranscription -> {
                VoiceConvertFragment()
            }
            Type.LanbeRel -> {
                LanbeRelFragment()
            }
            Type.AiCreation -> {
                AiCreationFragment()
            }
            null -> {
                null
            }
        }
    }
}
