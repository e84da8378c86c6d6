package com.evnofen.aimusic.features.musicScore

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evnofen.aimusic.InstrumentSession.tap
import com.evnofen.aimusic.R
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.ble.client.connectInstrument
import com.evnofen.aimusic.ble.client.disconnectInstrument
import com.evnofen.aimusic.ble.client.idleUntil
import com.evnofen.aimusic.main.cell.HotSingingItemCell
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The scores-on-the-instrument screen. */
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

    /** The instrument holds two scores; the scores screen, connected, counts them (ids over BLE, details from the server). */
    private fun scoresScreenWithTwoScores(): MusicScoresActivity {
        BackendServer.start(0)
        DatastoreHelper.instance.saveString(DataStoreEnum.MUSIC_SCORE_INFO, "[\"ms_1\",\"ms_2\"]")
        connectInstrument()
        val activity = Robolectric.buildActivity(MusicScoresActivity::class.java).setup().get()
        val count = activity.findViewById<TextView>(R.id.musicScoreCountTv)
        idleUntil(15_000) { count.text.toString() == "弹唱曲谱数：2/50" }
        return activity
    }

    @Test
    fun withTheInstrumentConnectedTheIdsAreReadOverBleAndTheDetailsFromTheServer() {
        scoresScreenWithTwoScores()
    }

    @Test
    fun aScoreDeletedFromTheInstrumentNoLongerShowsAsSyncedOnItsHomeCell() {
        val activity = scoresScreenWithTwoScores()
        val count = activity.findViewById<TextView>(R.id.musicScoreCountTv)
        // The first score picked in edit mode; the home list's cell of that song shows it on the instrument.
        tap(activity.findViewById(R.id.chooseIv))
        val list = activity.findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { list.getChildAt(0) != null }
        tap(list.getChildAt(0))
        val id = activity.viewModel!!.selectedIds.single()
        val cell = HotSingingItemCell(activity).apply { bind(MusicScoreVo().apply { musicScoreItemId = id }, 0) {} }
        val synced = cell.findViewById<View>(R.id.ivSyncState)
        assertTrue(synced.isSelected)
        tap(activity.findViewById(R.id.deletedBtn))
        idleUntil(15_000) { count.text.toString() == "弹唱曲谱数：1/50" && !synced.isSelected }
    }
}
