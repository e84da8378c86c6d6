/*
 * Listener that ignores every seek bar event; attached to the text size slider, so moving it
 * changes nothing.
 */
package com.evnofen.aimusic.lyricsign

import android.widget.SeekBar

class EmptySeekBarListener : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }
}
