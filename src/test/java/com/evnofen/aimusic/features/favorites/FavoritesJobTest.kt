/*
 * Runs the favourites screens and FavoritesService against BackendServer. Before each test the
 * server is started, a phone is signed in, and the favourites ms_1, ms_2 and ms_3 are added.
 * Assertions read the server's own favourites list for the ticket, so they check what the server
 * holds as well as what the screens show. waitFor idles the main looper between checks, and both
 * call() and the screen tests depend on that.
 */
package com.evnofen.aimusic.features.favorites

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import com.evnofen.aimusic.GlobalMusicScoreViewModel
import com.evnofen.aimusic.R
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.account.LoginStatusEnum
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.bean.music.MusicSyncStatus
import com.evnofen.aimusic.db.account.AccountEntity
import com.evnofen.aimusic.main.CollectionWorksActivity
import com.evnofen.aimusic.main.MusicScoresCategoryAdapter
import com.evnofen.aimusic.main.bean.PageListResp
import com.evnofen.aimusic.main.bean.PlaylistInfoVO
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import favorites.FavoritesService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import unnamed.MusicScoreManager

/** The favourites screen against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class FavoritesJobTest {
    /**
     * The ticket signIn returned; it goes into the stored account and keys every favorites()
     * lookup.
     */
    private lateinit var ticket: String

    @Before
    fun signedInWithThreeFavourites() {
        BackendServer.start(0)
        ticket = BackendServer.state().signIn("13900000013")
        AccountManager.updateAccountInfo(AccountEntity().apply {
            ucid = "uc1"; service_ticket = ticket; loginStatus = LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
        }, true)
        // Added one after another, so each later id is newer than the one before it.
        call { listOf("ms_1", "ms_2", "ms_3").forEach { FavoritesService.addCollectSong(it) } }
    }

    private fun waitFor(check: () -> Boolean): Boolean {
        // Up to 200 rounds of idle, check, then a 25 ms sleep: about 5 seconds of real time before
        // giving up.
        repeat(200) { shadowOf(Looper.getMainLooper()).idle(); if (check()) return true; Thread.sleep(25) }
        return false
    }

    /** Clicks are throttled to one per 500 ms of uptime: let a second pass first. */
    private fun tap(view: View) {
        // One second of looper time passes before the click, twice the 500 ms throttle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The HTTP callbacks arrive on the main looper: run the call off it and idle the looper meanwhile. */
    private fun <T> call(block: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        assertTrue(waitFor { result.isCompleted })
        // Reached only after the deferred was seen complete; getCompleted rethrows if the block
        // failed.
        return result.getCompleted()
    }

    @Test
    fun listsFavouritesAndUnfavouritesTheSelectedOnes() {
        val activity = Robolectric.buildActivity(FavoritesActivity::class.java).setup().get()
        val page = { activity.pages.firstOrNull() as? MusicFavoritesListPage }
        // Waits until the first page's adapter shows all three favourites loaded from the backend.
        assertTrue(waitFor { page()?.adapter?.itemCount == 3 })

        val viewModel = activity.viewModel!!
        // The home screen's song list holds its own copies of the favourites.
        GlobalMusicScoreViewModel.songList.value = viewModel.getSongList()!!.map { MusicScoreVo().apply { musicScoreItemId = it.musicScoreItemId; isCollected = true } }
        viewModel.enterSelectMode()
        // As a row tap in select mode does: flip the flag, then tell the view model.
        viewModel.getSongList()!!.take(2).forEach { it.isSelected = true; viewModel.updateSelected(it) }
        // Sends the two selected ids for removal; the backend list then drops from 3 to 1.
        viewModel.editDeleteMusicScores()
        assertTrue(waitFor { BackendServer.state().favorites(ticket).size == 1 })
        assertTrue(waitFor { page()?.adapter?.itemCount == 1 })
        // Of the three home-list copies marked collected, only the one not deleted stays
        // collected.
        assertEquals(1, GlobalMusicScoreViewModel.songList.value!!.count { it.isCollected })
    }

    @Test
    fun collectionScreenListsTheCollectedScores() {
        val activity = Robolectric.buildActivity(CollectionWorksActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // In the backend's order.
        assertTrue(waitFor { (list.adapter as MusicScoresCategoryAdapter).songList.map { it.musicScoreItemId } == BackendServer.state().favorites(ticket) })
    }

    @Test
    fun moveToTopAndDragReorderTheBackendList() {
        // Newest first: ms_3, ms_2, ms_1.
        call { FavoritesService.batchTopCollectSong(listOf("ms_1")) }
        // Topping ms_1 moves it ahead of ms_3, and ms_2 stays last.
        assertEquals(listOf("ms_1", "ms_3", "ms_2"), BackendServer.state().favorites(ticket))
        call { FavoritesService.dragCollectSongSort("ms_2", "ms_1", "ms_3") }
        // ms_2 now sits between ms_1 and ms_3.
        assertEquals(listOf("ms_1", "ms_2", "ms_3"), BackendServer.state().favorites(ticket))
    }

    @Test
    fun syncStatusOfTheFavouritesIsRewrittenOnTheMainThreadThatChangesThem() {
        val readers = ConcurrentHashMap.newKeySet<Thread>()
        val song = MusicScoreVo().apply { musicScoreItemId = "ms_9" }
        // Records each thread that iterates the list, so the test can tell where the sync status
        // was read.
        val records = object : ArrayList<MusicScoreVo>(listOf(song)) {
            override fun iterator() = super.iterator().also { readers += Thread.currentThread() }
        }
        GlobalMusicScoreViewModel.allData.value = mutableMapOf(PlaylistInfoVO() to PageListResp<MusicScoreVo>().also { it.records = records })
        // Adding the id starts the status update that the next line polls for.
        MusicScoreManager.addToIdsFlow(listOf("ms_9"))
        assertTrue(waitFor { song.syncStatus == MusicSyncStatus.SYNC_SUCCESS })
        // Every iteration happened on the test thread, which is where Robolectric runs main-looper
        // tasks.
        assertEquals(setOf(Thread.currentThread()), readers)
    }

    @Test
    fun autoSyncSwitchOfTheSettingsSheetIsStored() {
        val activity = Robolectric.buildActivity(FavoritesActivity::class.java).setup().get()
        tap(activity.findViewById(R.id.settingIv))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.switchOrigin))
        // Polled, since the stored value may be written after the click.
        assertTrue(waitFor { DatastoreHelper.getInstance().readValue(DataStoreEnum.MUSIC_SYNC_SWITCH) == true })
        // Turns auto-sync back off so later tests start with the switch off.
        MusicScoreManager.updateAutoSyncEnabled(false)
    }
}
