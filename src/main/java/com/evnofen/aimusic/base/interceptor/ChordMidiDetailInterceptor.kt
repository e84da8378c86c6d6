/*
 * Blocks navigation to the chord MIDI route when a current score is set, device sync is not
 * allowed and that score's chord structure version equals the V2 value; it then interrupts the
 * route and clears the current score. Every other case lets the navigation continue unchanged.
 */
package com.evnofen.aimusic.base.interceptor

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.evnofen.aimusic.features.chord.ChordHelper
import com.evnofen.aimusic.features.chord.ChordStruVerEnum
import unnamed.MusicScoreManager

@Interceptor(name = "ChordMidiDetailInterceptor", priority = 9)
class ChordMidiDetailInterceptor: IInterceptor{
    override fun init(context: Context?) {
    }
    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        if(postcard?.path == "/evnofen/chord_midi"){
            val currentScore = ChordHelper.currentScore
            // All three conditions must hold to block, so a null current score or allowed device
            // sync always passes through.
            if(currentScore != null &&
                (!MusicScoreManager.isDeviceSyncAllowed() && currentScore.chordStruVersion == ChordStruVerEnum.CHORD_STRU_V2.ver)){
                callback?.onInterrupt(RuntimeException("该版本不支持"))
                ChordHelper.clearCurrentScore()
                // Returning here keeps the callback from also receiving onContinue below, since
                // each route must get exactly one callback decision.
                return
            }
        }
        // Reached for other paths, a null postcard, or a chord score that passed the check.
        callback?.onContinue(postcard)
    }
}
