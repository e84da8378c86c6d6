/*
 * Frame shown when an instrument's score list is empty; it inflates its layout into itself and
 * wires one explore button.
 */
package com.evnofen.aimusic.features.musicScore

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.MusicScoreEmptyBinding
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.base.setDefaultThrottledClickListener

class MusicScoreEmptyView(
    var mContext: Context, val type: MusicalInstrumentScoresEnum
) : FrameLayout(mContext) {
    var binding: MusicScoreEmptyBinding? = null
   init {
       binding = MusicScoreEmptyBinding.inflate(LayoutInflater.from(mContext), this,true).apply {
           goExploreTv.setDefaultThrottledClickListener {
               // This finishes whichever activity AppManager reports as resumed, not necessarily
               // the one holding this view.
               AppManager.getResumedActivity().finish()
           }
       }

   }
}
