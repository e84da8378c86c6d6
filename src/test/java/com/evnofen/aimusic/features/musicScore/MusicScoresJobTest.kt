/*
 * Runs MusicScoresActivity under Robolectric to check the chord-tab score count, the caching of
 * the current song's melody zip from the local BackendServer, and how deleting a score shows on a
 * home-list cell. The instrument connection and ChordHelper's current score outlive a single test,
 * so tearDown resets both. scoresScreenWithTwoScores seeds two score ids, connects the instrument
 * and waits for the count to reach two. The delete test builds on that screen. Most checks are
 * idleUntil waits rather than asserts.
 */
package com.evnofen.aimusic.features.musicScore

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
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
import com.evnofen.aimusic.cache.MusicCacheManager
import com.evnofen.aimusic.features.chord.ChordHelper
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.backend.BackendServer
import java.io.File

/** The scores-on-the-instrument screen. */
@RunWith(RobolectricTestRunner::class)
class MusicScoresJobTest {
    /**
     * Both resets run after every test, so a later test in the same process starts with no link
     * and no current score, whatever this one left behind.
     */
    @After
    fun tearDown() {
        disconnectInstrument()
        ChordHelper.clearCurrentScore()
    }

    @Test
    fun chordTabCountsTheScoresReadFromTheInstrument() {
        // setup() drives the activity through create, start and resume, and get() returns the
        // instance so its views can be read.
        val activity = Robolectric.buildActivity(MusicScoresActivity::class.java).setup().get()
        // Running the main looper's queued work lets the screen fill the count label before it is
        // compared.
        shadowOf(Looper.getMainLooper()).idle()
        val count = activity.findViewById<TextView>(R.id.musicScoreCountTv)
        // No instrument: the chord tab is empty.
        assertEquals("弹唱曲谱数：0/50", count.text.toString())
    }

    /** Opening the screen caches the current song's melody zip under its id, where the score sync looks for it. */
    @Test
    fun theCurrentSongsMelodyZipIsCachedUnderItsOwnId() {
        // The returned port is built into the melody URL below, so the download goes to this
        // server.
        val port = BackendServer.start(0)
        // A phone on a network (Robolectric's default network has no INTERNET capability).
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The capability is set before the activity is built, so the screen sees a connected phone
        // from its first check.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // The current score is set before the screen opens, because opening the screen is what
        // starts the caching. The id "ms_1" names both the directory and the file checked below.
        ChordHelper.setScore(MusicScoreVo().apply { musicScoreItemId = "ms_1"; melodyZipUrl = "http://127.0.0.1:$port/midi/40.mid" })
        Robolectric.buildActivity(MusicScoresActivity::class.java).setup()
        // The expected layout is the cache dir, then the score id as a folder, then the id plus
        // ".zip".
        val zip = File(MusicCacheManager.getMelodyZipCacheDir(), "ms_1/ms_1.zip")
        // This wait is the test's only check. It passes once the file exists.
        idleUntil(15_000) { zip.exists() }
    }

    /** The instrument holds two scores; the scores screen, connected, counts them (ids over BLE, details from the server). */
    private fun scoresScreenWithTwoScores(): MusicScoresActivity {
        // The port is not kept here, unlike in the caching test.
        BackendServer.start(0)
        // The JSON array of two ids is stored before connectInstrument, so the connected
        // instrument has exactly these two to report.
        DatastoreHelper.instance.saveString(DataStoreEnum.MUSIC_SCORE_INFO, "[\"ms_1\",\"ms_2\"]")
        connectInstrument()
        val activity = Robolectric.buildActivity(MusicScoresActivity::class.java).setup().get()
        val count = activity.findViewById<TextView>(R.id.musicScoreCountTv)
        // The count reaches two only after both ids arrive over BLE and their details come back
        // from the server.
        idleUntil(15_000) { count.text.toString() == "弹唱曲谱数：2/50" }
        return activity
    }

    @Test
    fun withTheInstrumentConnectedTheIdsAreReadOverBleAndTheDetailsFromTheServer() {
        // The helper's wait for the count of two is the whole assertion.
        scoresScreenWithTwoScores()
    }

    @Test
    fun aScoreDeletedFromTheInstrumentNoLongerShowsAsSyncedOnItsHomeCell() {
        val activity = scoresScreenWithTwoScores()
        val count = activity.findViewById<TextView>(R.id.musicScoreCountTv)
        // The first score picked in edit mode; the home list's cell of that song shows it on the instrument.
        tap(activity.findViewById(R.id.chooseIv))
        val list = activity.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Rows are laid out only after the list is bound, so the wait comes before the first child
        // is used.
        idleUntil { list.getChildAt(0) != null }
        tap(list.getChildAt(0))
        // single() also checks that exactly one id was selected.
        val id = activity.viewModel!!.selectedIds.single()
        // The cell is bound with only the selected id, position 0 and an empty callback. Its sync
        // marker therefore reflects only whether that id is on the instrument.
        val cell = HotSingingItemCell(activity).apply { bind(MusicScoreVo().apply { musicScoreItemId = id }, 0) {} }
        val synced = cell.findViewById<View>(R.id.ivSyncState)
        assertTrue(synced.isSelected)
        tap(activity.findViewById(R.id.deletedBtn))
        // The cell is not bound again after the delete, so the marker must clear by itself while
        // the count drops to one.
        idleUntil(15_000) { count.text.toString() == "弹唱曲谱数：1/50" && !synced.isSelected }
    }
}
