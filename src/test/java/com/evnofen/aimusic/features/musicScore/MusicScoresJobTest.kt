package com.evnofen.aimusic.features.musicScore

import android.os.Looper
import android.widget.TextView
import com.evnofen.aimusic.R
import com.evnofen.aimusic.ble.client.connectInstrument
import com.evnofen.aimusic.ble.client.disconnectInstrument
import com.evnofen.aimusic.ble.client.idleUntil
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** Issue 13 job 2: the scores-on-the-instrument screen. */
@RunWith(RobolectricTestRunner::class)
class MusicScoresJobTest {
    @After
    fun tearDown() = disconnectInstrument()

    @Test
    fun chordTabCountsTheScoresReadFromTheInstrument() {
        val activity = Robolectric.buildActivity(MusicScoresActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val count = activity.findViewById<TextView>(R.id.musicScoreCountTv)
        // No instrument: the chord tab is empty.
        assertEquals("弹唱曲谱数：0/50", count.text.toString())
    }

    @Test
    fun withTheInstrumentConnectedTheIdsAreReadOverBleAndTheDetailsFromTheServer() {
        BackendServer.start(0)
        // The instrument holds two scores.
        DatastoreHelper.instance.saveString(DataStoreEnum.MUSIC_SCORE_INFO, "[\"ms_1\",\"ms_2\"]")
        connectInstrument()
        val activity = Robolectric.buildActivity(MusicScoresActivity::class.java).setup().get()
        val count = activity.findViewById<TextView>(R.id.musicScoreCountTv)
        idleUntil(15_000) { count.text.toString() == "弹唱曲谱数：2/50" }
    }
}
