package com.evnofen.aimusic.features.musicScore

import android.os.Looper
import android.widget.TextView
import com.evnofen.aimusic.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 13 job 2: the scores-on-the-instrument screen; with no instrument the chord tab is empty. */
@RunWith(RobolectricTestRunner::class)
class MusicScoresJobTest {
    @Test
    fun chordTabCountsTheScoresReadFromTheInstrument() {
        val activity = Robolectric.buildActivity(MusicScoresActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val count = activity.findViewById<TextView>(R.id.musicScoreCountTv)
        assertEquals("弹唱曲谱数：0/50", count.text.toString())
    }
}
