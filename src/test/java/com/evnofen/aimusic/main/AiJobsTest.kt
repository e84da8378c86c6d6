/*
 * Drives the app's AI music features end to end under Robolectric against an in-process
 * BackendServer. It covers the AI creation list, the fingerstyle lists with polling, rename,
 * retry, delete, search and instrument sync, file and link uploads through the submit and convert
 * pages, and humming that is recorded, encoded, played back and submitted. signedIn runs before
 * each test: it starts the server, points ARouter at the test Application, gives the network the
 * internet capability and stores a fresh signed-in account. Tests create works directly with
 * submitWork, drive the real screens with tap and waitFor (both advance the main looper), and
 * check the server's side through works().
 */
package com.evnofen.aimusic.main

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.*
import android.view.*
import android.widget.*
import androidx.fragment.app.*
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.account.*
import com.evnofen.aimusic.base.cms.*
import com.evnofen.aimusic.db.account.AccountEntity
import com.evnofen.aimusic.features.lanbeRel.*
import com.evnofen.aimusic.features.lanbeRel.service.bean.AIFingerstyleTaskReq
import com.evnofen.aimusic.main.creation.AiCreationItemCell
import com.evnofen.aimusic.main.creation.bean.*
import com.evnofen.aimusic.main.voice.*
import com.evnofen.aimusic.ble.client.connectInstrument
import com.evnofen.aimusic.ble.client.disconnectInstrument
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.debug.aires.*
import com.evnofen.aimusic.exoplayer.AudioPlayerManager
import com.evnofen.aimusic.lyricsign.AiMusicLyricsView
import com.evnofen.aimusic.solo.ai.AiChordMidiActivity
import com.evnofen.aimusic.solo.ai.AiResViewModel
import com.evnofen.aimusic.solo.ai.DownloadResState
import com.evnofen.aimusic.solo.aifs.*
import events.AiResStatusEvent
import events.AiResUpdateEvent
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import kotlin.math.*
import kotlinx.coroutines.*
import lanberel.api.LanbeRelApi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers
import stubs.backend.BackendServer

/** AI creation tab, AI fingerstyle (追光独奏 tab and list, upload, submit page, convert page), the detail page and sync to the instrument, humming to score. */
@RunWith(RobolectricTestRunner::class)
class AiJobsTest {
    /**
     * Service ticket of this test's account; works() and setWorkStatus look works up by it, so
     * each test sees only its own works.
     */
    private lateinit var ticket: String
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Incremented before use, so the first test signs in as 13900001401, the second as
     * 13900001402, and so on.
     */
    companion object { var accounts = 0 } // a new account a test: the backend stand-in outlives tests

    /** Signed in, an instrument bound (the convert and record buttons ask for one), on a network. */
    @Before
    fun signedIn() {
        BackendServer.start(0)
        // ARouter keeps the context from its first init; setting it to this test's Application
        // makes the screens ARouter starts appear in shadowOf(app).nextStartedActivity, which
        // nextStarted reads.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Robolectric's active network lacks the INTERNET capability until it is added here, so
        // connectivity checks in the app would otherwise fail.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val phone = "1390000" + (1400 + ++accounts)
        ticket = BackendServer.state().signIn(phone)
        AccountManager.updateAccountInfo(AccountEntity().apply {
            ucid = phone; service_ticket = ticket; phoneNumber = phone; usedToBind = true
            loginStatus = LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
        }, true)
        // pendingItemIds lives in the companion and survives between tests; clearing it keeps
        // earlier submissions from blocking canStartNewTask.
        LanbeRelViewModel.pendingItemIds.clear()
    }

    /** Runs the main looper (100 ms a step) until check holds. */
    private fun waitFor(check: () -> Boolean) = (0 until 500).any {
        // Up to 500 rounds, each moving the looper clock 100 ms (50 s in all) and sleeping 20 ms
        // in real time so IO coroutines and HTTP calls progress. Returns false if check never
        // held, which is why callers wrap it in assertTrue.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        check().also { if (!it) Thread.sleep(20) }
    }

    /** Taps past the click throttles (the list cells share a 2 s one). */
    private fun tap(v: View) {
        // Moving the clock 2100 ms first puts it past a 2 s throttle window from any earlier tap;
        // the idle after the click runs what the click posted.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS)
        v.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * The latest dialog is whichever was created last, so after a tap that opens a sheet or a
     * dialog, ids resolve in that one.
     */
    private fun dialogView(id: Int): View = (ShadowDialog.getLatestDialog() as Dialog).findViewById(id)
    /**
     * Null when no toast was shown or when the toast's view has no tv_message.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString()
    private fun works() = BackendServer.state().works(ticket)
    private fun host(fragment: Fragment) = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        .also { it.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow() }

    /** The next screen the app starts (ARouter starts them from the Application). */
    private fun nextStarted(): Intent {
        var next: Intent? = null
        // nextStartedActivity removes each intent it returns, so starts without a component are
        // consumed and skipped until an explicit screen start shows up.
        assertTrue(waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component != null }?.also { next = it } != null })
        return next!!
    }

    private fun fingerstyleConfig(json: String) {
        // The JSON is pushed to the server, fetched through AgcConfigManager, then waited on until
        // ConfigFacade returns exactly this text, so screens built afterwards read it.
        BackendServer.state().putRemoteConfig("ai_fingerstyle_video_config", json)
        AgcConfigManager.refreshConfig()
        assertTrue(waitFor { ConfigFacade.getConfigValue("ai_fingerstyle_video_config") == json })
    }

    /**
     * Lowercase hex, two digits a byte, over the whole file, to compare with the MD5 the app sent.
     */
    private fun md5(file: File) = MessageDigest.getInstance("MD5").digest(file.readBytes()).joinToString("") { "%02x".format(it) }

    /** Renames a work through its "more" sheet and the rename dialog. */
    private fun rename(more: View, name: String) {
        // The more sheet opens first and its rename button brings up the rename dialog; the typed
        // name takes effect once tvCancel is tapped, as the callers' server checks show.
        tap(more)
        tap(dialogView(R.id.btnReName))
        (dialogView(R.id.etSearch) as EditText).setText(name)
        tap(dialogView(R.id.tvCancel))
    }

    /**
     * viewList holds the discover cell at index 0 and the user's works cell at index 1; the casts
     * fail if that order changes.
     */
    private fun pages(pager: ViewPager) = (pager.adapter as LanbeRelPagerAdapter).viewList.let { it[0] as LanbeRelDiscoverCell to it[1] as LanbeRelMyWorkCell }

    /**
     * Submits a fingerstyle task straight through LanbeRelApi on the IO dispatcher, bypassing the
     * UI, with source path b/<name>.mp3. waitFor keeps the main looper moving while it runs, and
     * the first returned item id is the work's id.
     */
    private fun submitWork(name: String) = GlobalScope.async(Dispatchers.IO) {
        LanbeRelApi.fetchAIFingerstyleTask(AIFingerstyleTaskReq().apply { songName = name; sourceMp3OssId = "b/$name.mp3" })
    }.let { job -> assertTrue(waitFor { job.isCompleted }); job.getCompleted()!!.itemIds!!.first() }

    @Test
    fun creationTabPollsRenamesRetriesAndDeletes() {
        // Two works: the first is set to 11 below, the second is left for the server to progress.
        val failed = submitWork("a")
        val done = submitWork("b")
        BackendServer.state().setWorkStatus(ticket, failed, 11)
        val fragment = AiCreationFragment().also { host(it) }.apply { onPageShow() }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // binding!! fails if the cell is not bound yet; the wait below makes sure both holders
        // exist first.
        fun cell(i: Int) = (list.findViewHolderForAdapterPosition(i)!!.itemView as AiCreationItemCell).binding!!
        // The generating work is polled until the generator has finished it.
        assertTrue(waitFor { fragment.mAdapter?.items?.map { it.status } == listOf(30, 11) && list.findViewHolderForAdapterPosition(1) != null })

        // The list shows the later submission first: cell 0 is done and cell 1 is failed, as the
        // awaited statuses 30, 11 show.
        rename(cell(0).imgMore, "新名字")
        assertTrue(waitFor { works().single { it["itemId"].asString == done }["titleEn"].asString == "新名字" })

        // Retrying the work set to 11 brings it back through polling to 30.
        tap(cell(1).imgRetry)
        assertTrue(waitFor { fragment.mAdapter!!.items[1].status == 30 })

        tap(cell(0).imgMore)
        tap(dialogView(R.id.deletedBtn))
        tap(dialogView(R.id.llAgree))
        // Deleting cell 0, which is done, leaves only the failed work on the server and one item
        // in the adapter.
        assertTrue(waitFor { works().map { it["itemId"].asString } == listOf(failed) && fragment.mAdapter!!.items.size == 1 })
    }

    /** A new account's AI创作 tab recommends scores; a tap opens the score's detail page. */
    @Test
    fun anEmptyCreationTabRecommendsScores() {
        val fragment = AiCreationFragment().also { host(it) }.apply { onPageShow() }
        // Depth-first walk that collects every AiCreationRecommendItemCell in the fragment's view
        // tree.
        fun cells(v: View): List<AiCreationRecommendItemCell> = if (v is AiCreationRecommendItemCell) listOf(v)
            else (0 until ((v as? ViewGroup)?.childCount ?: 0)).flatMap { cells((v as ViewGroup).getChildAt(it)) }
        assertTrue(waitFor { cells(fragment.requireView()).firstOrNull()?.binding?.tvTitle?.text?.toString() == "AI创作推荐 1" })
        tap(cells(fragment.requireView()).first().binding!!.bodyClickLayout)
        assertEquals(AiChordMidiActivity::class.java.name, nextStarted().component!!.className)
    }

    /** The 追光独奏 tab: a generating work polled till done; rename, retry, detail page, sync to and delete also on the instrument; both lists searched. */
    @Test
    fun fingerstyleTabPollsEditsSyncsAndSearchesWorks() {
        // Three works with different statuses: failed is set to 11, done to 30, and pending is
        // left for polling to finish.
        val failed = submitWork("f").also { BackendServer.state().setWorkStatus(ticket, it, 11) }
        val done = submitWork("d").also { BackendServer.state().setWorkStatus(ticket, it, 30) }
        val pending = submitWork("p")
        val fragment = LanbeRelFragment().also { host(it) }
        val vm = fragment.viewModel!!
        val (discover, mine) = pages(fragment.requireView().findViewById(R.id.viewPager))
        // Null once the work has left the list, which is how the delete check below tells it is
        // gone.
        fun status(id: String) = vm.materialList.value?.firstOrNull { it.itemId == id }?.status
        // Scrolled to first: the list shows two works at a time.
        fun cell(id: String) = vm.materialList.value!!.indexOfFirst { it.itemId == id }.let { i ->
            mine.binding.recyclerView.scrollToPosition(i)
            // Scrolling then idling lays the row out, so findViewHolderForAdapterPosition finds
            // its holder.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            mine.binding.recyclerView.findViewHolderForAdapterPosition(i)!!.itemView as LanbeRelMyWorkItemCell
        }
        // The discover list has its 10 scores, and polling has brought the pending work to 30.
        assertTrue(waitFor { discover.adapter!!.itemCount == 10 && status(pending) == 30 })
        // A fingerstyle score of the discover list opens its detail page.
        discover.binding.recyclerView.scrollToPosition(0)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        tap((discover.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView as LanbeRelDiscoverItemCell).binding!!.bodyClickLayout)
        assertEquals(AiChordMidiActivity::class.java.name, nextStarted().component!!.className)

        rename(cell(done).binding!!.imgMore, "新名字")
        assertTrue(waitFor { works().single { it["itemId"].asString == done }["titleEn"].asString == "新名字" })
        tap(cell(failed).binding!!.imgRetry)
        assertTrue(waitFor { status(failed) == 30 })
        tap(cell(done).binding!!.bodyClickLayout)
        assertEquals(AiChordMidiActivity::class.java.name, nextStarted().component!!.className)

        // The sync button needs a connected instrument and bindingLive true; both are reset after
        // the delete so later tests start unbound.
        connectInstrument()
        DeviceModel.bindingLive.value = true // the instrument's Wi-Fi is set up
        tap(cell(done).binding!!.imgSync)
        // checkExistItemId reports whether the instrument side holds the work.
        assertTrue(waitFor { AiResServerManager.checkExistItemId(done) })
        tap(cell(done).binding!!.imgMore)
        tap(dialogView(R.id.deletedBtn))
        // Ticking checkLayout makes the delete reach the instrument as well as the server.
        tap(dialogView(R.id.checkLayout)) // also on the instrument
        tap(dialogView(R.id.llAgree))
        // Three works before the delete and two after; the instrument and the list must both have
        // dropped done.
        assertTrue(waitFor { !AiResServerManager.checkExistItemId(done) && status(done) == null && works().size == 2 })
        disconnectInstrument()
        DeviceModel.bindingLive.value = false

        // Both lists open the same search dialog; each pair is a list's search box and the keyword
        // typed into it.
        for ((box, word) in listOf(discover.binding.layoutSearch to "指弹精选 12", mine.binding.layoutSearch to "p")) {
            tap(box)
            (dialogView(R.id.etSearch) as EditText).setText(word)
            tap(dialogView(R.id.tvCancel))
        }
        assertTrue(waitFor { discover.adapter!!.searchResults.map { it.songName } == listOf("指弹精选 12") })
        // Only the work titled p matches, out of the two still on the server.
        assertTrue(waitFor { mine.adapter!!.createItems.map { it.titleEn } == listOf("p") })
    }

    /** A keyword typed a character at a time keeps the space between its words. */
    @Test
    fun aSearchWordIsTypedWithASpace() {
        val fragment = LanbeRelFragment().also { host(it) }
        val discover = pages(fragment.requireView().findViewById(R.id.viewPager)).first
        assertTrue(waitFor { discover.adapter!!.itemCount == 10 })
        tap(discover.binding.layoutSearch)
        val field = dialogView(R.id.etSearch) as EditText
        "指弹精选 12".forEach { field.append(it.toString()) }
        assertEquals("指弹精选 12", field.text.toString())
        tap(dialogView(R.id.tvCancel))
        assertTrue(waitFor { discover.adapter!!.searchResults.map { it.songName } == listOf("指弹精选 12") })
    }

    /** The list's guide video opens on the first visit; a generating work opens the submit page's staged progress (the list, covered, stops polling), then its detail page. */
    @Test
    fun aGeneratingWorkShowsItsStagesThenItsDetail() {
        // The config only has to carry a guideVideoUrl for LanbeRelActivity to show
        // VideoGuideDialog on creation, as the check after setup shows.
        fingerstyleConfig("{\"guideVideoUrl\":\"http://127.0.0.1:1/guide.mp4\"}")
        val id = submitWork("g")
        val screen = Robolectric.buildActivity(LanbeRelActivity::class.java).setup()
        assertTrue(ShadowDialog.getLatestDialog() is VideoGuideDialog)
        val list = pages(screen.get().binding.viewpager).second.binding.recyclerView
        assertTrue(waitFor { list.findViewHolderForAdapterPosition(0) != null })
        tap((list.findViewHolderForAdapterPosition(0)!!.itemView as LanbeRelMyWorkItemCell).binding!!.bodyClickLayout)
        val submit = nextStarted()
        // The started intent carries the work's id, so the submit page shows that work's progress
        // instead of a new upload.
        assertEquals(id, submit.getStringExtra(AifsSubmitActivity.key_bypass_itemId))
        // Pausing the list screen puts it in the covered state before the submit page starts.
        screen.pause()
        val page = Robolectric.buildActivity(AifsSubmitActivity::class.java, submit).setup().get()
        val tips = page.findViewById<TextView>(R.id.tv_loadingtips)
        val progress = page.findViewById<TextView>(R.id.tv_progress)
        // A running stage, with its share done.
        assertTrue(waitFor { progress.text.endsWith("%") })
        // drop(1) leaves out the enum's first stage, so the tip has to belong to a running stage.
        assertTrue(tips.text.toString() in AIFingerstyleGenProcessEnum.values().drop(1).map { it.showTips })
        // Once the generator has finished, the submit page itself starts the detail page.
        assertEquals(AiChordMidiActivity::class.java.name, nextStarted().component!!.className)
    }

    /** A work the generator failed closes its submit page once: one failure event, and its status is polled no more. */
    @Test
    fun aFailedWorkClosesItsSubmitPageOnce() {
        // The work starts out at 11, so the submit page sees the failure on its first status poll.
        val id = submitWork("x").also { BackendServer.state().setWorkStatus(ticket, it, 11) }
        val failures = mutableListOf<AiResStatusEvent>()
        // EventBus finds the handler through the @Subscribe annotation on this anonymous object.
        val listener = object { @Subscribe fun on(e: AiResStatusEvent) { failures += e } }
        EventBus.getDefault().register(listener)
        // Reads the server's private per-item poll counter by reflection; it is null if the item
        // was never polled.
        val polls = { ReflectionHelpers.getField<Map<String, Int>>(BackendServer.state(), "statusPolls")[id] }
        val page = Robolectric.buildActivity(AifsSubmitActivity::class.java, Intent(app, AifsSubmitActivity::class.java)
            .putExtra(AifsSubmitActivity.key_bypass_itemId, id)
            .putExtra(AifsSubmitActivity.key_bypass_createTime, System.currentTimeMillis())).setup().get()
        assertTrue(waitFor { page.isFinishing })
        val seen = polls()
        // With the count noted after finishing, 50 rounds of 200 ms looper time (10 s) plus real
        // sleeps must leave it unchanged.
        repeat(50) { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); Thread.sleep(20) }
        EventBus.getDefault().unregister(listener)
        // Exactly one failure event, for this work.
        assertEquals(listOf(id), failures.map { it.itemId })
        assertEquals(seen, polls())
    }

    /** Two downloads the instrument reports done back to back are both held as synced. */
    @Test
    fun twoDownloadsDoneBackToBackAreBothHeld() {
        val done = DownloadResState.success.state
        // Two success updates posted back to back before the looper runs at all.
        EventBus.getDefault().post(AiResUpdateEvent("r1", done, 100, 0, 0, null))
        EventBus.getDefault().post(AiResUpdateEvent("r2", done, 100, 0, 0, null))
        ShadowLooper.idleMainLooper()
        // Both ids must end up at the tail of itemIdsLiveData, in the order they were posted.
        assertEquals(listOf("r1", "r2"), AiResViewModel.itemIdsLiveData.value!!.takeLast(2))
    }

    /** The guide video fills the screen's width at its configured ratio on a dense screen. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xhdpi")
    fun theGuideVideoKeepsItsRatio() {
        // With videoWHRatio 1.5 the height is the width divided by 1.5.
        fingerstyleConfig("{\"guideVideoUrl\":\"http://127.0.0.1:1/guide.mp4\",\"videoWHRatio\":1.5}")
        Robolectric.buildActivity(LanbeRelActivity::class.java).setup()
        val video = (ShadowDialog.getLatestDialog() as VideoGuideDialog).findViewById<View>(R.id.videoRoot)
        // For example, a width of 960 px gives a height of 640; the Int conversion drops any
        // fraction.
        assertEquals((app.resources.displayMetrics.widthPixels / 1.5).toInt(), video.layoutParams.height)
    }

    @Test
    fun fingerstyleListUploadsAFileAndSubmitsIt() {
        val activity = Robolectric.buildActivity(LanbeRelActivity::class.java).setup().get()
        val vm = activity.viewModel!!
        // The 10 scores and the user's (empty) material list must both have loaded before the file
        // is picked.
        assertTrue(waitFor { vm.musicScoreList.value?.size == 10 && vm.materialList.value != null })

        // 1 MB and more go as the OSS SDK's resumable (multipart) upload: three parts here.
        val file = File(app.cacheDir, "song.mp3").apply { writeBytes(ByteArray((1 shl 20) + 3000) { it.toByte() }) }
        // The file is (1 shl 20) + 3000 = 1,051,576 bytes, just over 1 MiB.
        tap(activity.binding.btnSelectedFile)
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        // The picker's result is simulated by handing the file's Uri back to the activity.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val submit = nextStarted()
        assertEquals(AifsSubmitActivity::class.java.name, submit.component!!.className)
        assertEquals(md5(file), submit.getStringExtra("key_music_ossId_md5"))
        // The server stores the upload under sample-data-sz/ plus the ossId from the submit
        // intent; its bytes must equal the file's.
        assertArrayEquals(file.readBytes(), BackendServer.state().`object`("sample-data-sz/" + submit.getStringExtra("key_music_ossId")))

        val page = Robolectric.buildActivity(AifsSubmitActivity::class.java, submit).setup().get()
        page.findViewById<EditText>(R.id.etWorkName).setText("我的指弹")
        tap(page.findViewById(R.id.btnStartTranscription))
        assertTrue(waitFor { page.isFinishing })
        // The work's title is the typed name, and its itemId is the view model's selectedItemId,
        // so the new work becomes the selected one.
        assertEquals(listOf("我的指弹" to vm.selectedItemId.value), works().map { it["titleEn"].asString to it["itemId"].asString })
    }

    /** A finished work opened from the 追光独奏 list: the generator's word-timed lyrics, the falling-note game from its chord slices, the mp3 preview; synced, the instrument holds it with its chords. */
    @Test
    fun aFinishedWorksDetailPagePlaysAndSyncsItToTheInstrument() {
        val id = submitWork("c")
        val fragment = LanbeRelFragment().also { host(it) }
        val list = pages(fragment.requireView().findViewById(R.id.viewPager)).second.binding.recyclerView
        // The list polls the work until the generator has finished it.
        assertTrue(waitFor { fragment.viewModel!!.materialList.value?.singleOrNull()?.status == 30 && list.findViewHolderForAdapterPosition(0) != null })
        tap((list.findViewHolderForAdapterPosition(0)!!.itemView as LanbeRelMyWorkItemCell).binding!!.bodyClickLayout)
        val page = Robolectric.buildActivity(AiChordMidiActivity::class.java, nextStarted()).setup().get()
        // The generator's lyrics come out as two lines.
        assertEquals(2, page.findViewById<AiMusicLyricsView>(R.id.qq_lyrics_view).getLineCount())
        val game = ViewModelProvider(page)[SimplePlayViewModel::class.java]
        // Four chord slices ending at 0, 1000, 2000 and 3000 ms, one for each of the four chords
        // checked after the sync.
        assertTrue(waitFor { game.getChordEndTimes().toList() == listOf(0L, 1000L, 2000L, 3000L) })
        tap(page.findViewById(R.id.ivPlayState))
        // Playing sets the player's current URL to the work's mp3OssId.
        assertEquals(works().single()["mp3OssId"].asString, AudioPlayerManager.currentUrlState.value)

        connectInstrument()
        val sync = page.findViewById<View>(R.id.llResSyncFail)
        // The sync view only shows up once the instrument is connected, so the test waits for it
        // before tapping.
        assertTrue(waitFor { sync.isShown })
        tap(sync)
        // The instrument side (the app's simulator) took the work and reports it as held.
        assertTrue(waitFor { AiResServerManager.checkExistItemId(id) })
        // The instrument's copy keeps the chord slices in order: C, Am, F, G.
        assertEquals(listOf("C", "Am", "F", "G"), AiResServerManager.getDownloadedMaterial(id)!!.extendDto!!.chordSliceData!!.chordData!!.map { it.chord })
        disconnectInstrument()
    }

    @Test
    fun shareLinkIsParsedAndConverted() {
        fingerstyleConfig("{\"enableUrlConvert\":true,\"urlConvertTimeOut\":20000}")
        val activity = Robolectric.buildActivity(AiConvertMusicActivity::class.java).setup().get()
        // Walks up from the URL field through its parents to the enclosing AiUrlConvertMusicCell.
        val cell = generateSequence(activity.findViewById<View>(R.id.et_h5_url)) { it.parent as? View }
            .filterIsInstance<AiUrlConvertMusicCell>().first().binding
        tap(cell.btnStartCheck)
        assertNull(toast()) // an empty link is not sent
        cell.etH5Url.setText("no link here")
        tap(cell.btnStartCheck)
        // startsWith, because more text follows this prefix in the toast.
        assertTrue(toast()!!.startsWith("无法使用此链接"))
        // The link sits inside other text; the check pulls it out and fills in the work name,
        // which is then awaited.
        cell.etH5Url.setText("看这首 https://music.example/s/qingtian")
        tap(cell.btnStartCheck)
        assertTrue(waitFor { cell.etWorkName.text.toString() == "qingtian" })
        // A second tap on the same button, with a name now filled in, submits the work and closes
        // the page.
        tap(cell.btnStartCheck)
        assertTrue(waitFor { activity.isFinishing })
        assertEquals("qingtian", works().single()["titleEn"].asString)
    }

    /** 追光独奏's convert button, past AiConvertInterceptor: a local file is uploaded and submitted with its MD5; the main screen goes back to 追光独奏 with the new work marked. */
    @Test
    fun convertFromTheTabSubmitsALocalFileAndMarksTheWork() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The bottom bar's last child is the row of tabs; child 3 is the LanbeRel page.
        val tabs = main.binding.bottomTabLayout.let { it.getChildAt(it.childCount - 1) as ViewGroup }
        tabs.getChildAt(3).performClick()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<LanbeRelFragment>().single()
        tap(tab.requireView().findViewById(R.id.btnLanbeRel))
        val convert = Robolectric.buildActivity(AiConvertMusicActivity::class.java, nextStarted()).setup().get()
        // Switching the main screen to tab 0 here means the final tab assert can only pass if
        // finishing the convert moves it back to LanbeRel.
        tabs.getChildAt(0).performClick()

        // 50,000 bytes stays under the 1 MB size that the earlier upload test crosses.
        val file = File(app.cacheDir, "晴天.mp3").apply { writeBytes(ByteArray(50_000) { it.toByte() }) }
        val cell = convert.getFileConvertCell()!!.binding
        tap(cell.btnSelectedFile)
        val picker = shadowOf(convert).nextStartedActivityForResult.intent
        shadowOf(convert).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The work name is taken from the file name without its .mp3 extension.
        assertTrue(waitFor { cell.etWorkName.text.toString() == "晴天" })
        tap(cell.btnStartSubmit)
        assertTrue(waitFor { convert.isFinishing })
        val work = works().single()
        // The MD5 the app computed travels in the work's aiFingerstyleExtendDto as sourceMp3Md5.
        assertEquals(md5(file), work["aiFingerstyleExtendDto"].asJsonObject["sourceMp3Md5"].asString)
        assertEquals(TabPageFactory.Type.LanbeRel, main.currentTab)
        assertEquals(work["itemId"].asString, tab.viewModel!!.selectedItemId.value)
    }

    /** The phone's MP3 decoder, which Robolectric has not: each frame decoded by jump3r's mpglib into 16-bit mono PCM. */
    private fun mp3Decoder() {
        val mpg = de.sciss.jump3r.mpg.MPGLib()
        val common = de.sciss.jump3r.mpg.Common()
        // Interface and MPGLib share one Common; Interface also gets VBRTag, and this wiring is
        // needed before hip_decode_init.
        mpg.setModules(de.sciss.jump3r.mpg.Interface().also { it.setModules(de.sciss.jump3r.mp3.VBRTag(), common) }, common)
        val stream = mpg.hip_decode_init()
        // 1152 samples is the largest layer III frame, so each channel buffer holds one decoded
        // frame.
        val (left, right) = ShortArray(1152) to ShortArray(1152)
        // Each input buffer is read whole and decoded; input and output buffers are 4096 bytes
        // each.
        ShadowMediaCodec.addDecoder("mp3.decoder", ShadowMediaCodec.CodecConfig(4096, 4096) { input, output ->
            val frame = ByteArray(input.remaining()).also { input.get(it) }
            // n is the number of samples decoded per channel, and can be 0 while the decoder
            // gathers data.
            val n = mpg.hip_decode1_headers(stream, frame, frame.size, left, right, de.sciss.jump3r.mp3.MP3Data())
            output.order(java.nio.ByteOrder.LITTLE_ENDIAN)
            // Only the left channel is written, as 16-bit little-endian samples, which gives mono
            // PCM.
            for (i in 0 until n) output.putShort(left[i])
        })
        // Registering the codec for audio/mpeg lets MediaCodecList find the decoder above.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("mp3.decoder").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(android.media.MediaFormat().apply { setString(android.media.MediaFormat.KEY_MIME, "audio/mpeg") }).build()).build())
    }

    @Test
    fun hummingIsRecordedUploadedAndConverted() {
        // The microphone: a 440 Hz hum at 16 kHz, in real time.
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                var n = 0
                override fun readInByteArray(data: ByteArray, off: Int, size: Int, blocking: Boolean): Int {
                    // 16 kHz of 16-bit samples is 32 bytes a millisecond, so size / 32 ms paces
                    // the source at real time; 3200 bytes sleep 100 ms.
                    Thread.sleep(size / 32L)
                    for (i in off until off + size step 2) {
                        // n counts samples across reads, so the sine wave continues from one read
                        // to the next without a jump.
                        val v = (8000 * sin(n++ * 2 * PI * 440 / 16000)).toInt()
                        // Low byte first: each sample is 16-bit little-endian PCM.
                        data[i] = v.toByte(); data[i + 1] = (v shr 8).toByte()
                    }
                    return size
                }
            }
        }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The agreed user's SDK start builds the player.
        com.evnofen.aimusic.sdk.SdkManager.initializeAgreeUserAgreementSdks(app)
        // The player is a static field, read by reflection, which only exists once the SDK start
        // has run.
        assertTrue(waitFor { ReflectionHelpers.getStaticField<Any?>(AudioPlayerManager::class.java, "player") != null })
        val fragment = VoiceConvertFragment()
        val activity = host(fragment)
        val vm = fragment.viewModel!!
        tap(activity.findViewById(R.id.btnRecord))
        // More than 6200 ms recorded, past the 6 s minimum that the short-hum test checks.
        assertTrue(waitFor { (vm.durationLive.value ?: 0) > 6200 })
        // Tapping the recording layout stops the recording, which then leads to the upload.
        tap(activity.findViewById(R.id.recordingLayout))
        assertTrue(waitFor { vm.recordStatus.value == VoiceRecordStatus.UploadSuccess })
        // The upload is MP3: MPEG-2 layer III frames (16 kHz mono), 128 kbit/s for the 6 s and more.
        val mp3 = BackendServer.state().`object`("sample-data-sz/" + vm.ossId)!!
        // The first two bytes as one 16-bit value, high byte first; the 0xFF masks keep negative
        // bytes from extending their sign.
        assertEquals(0xFFF3, (mp3[0].toInt() and 0xFF shl 8) or (mp3[1].toInt() and 0xFF))
        // 128 kbit/s is 16,000 bytes a second, so 6 s comes to 96,000 bytes.
        assertTrue(mp3.size > 6 * 16000)
        // Played back from the MP3 to its end: the hum's PCM reaches the speaker.
        mp3Decoder()
        var played = 0
        // Adds up every byte written to the AudioTrack.
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> played += data.size }
        tap(activity.findViewById(R.id.btnPlay))
        assertTrue(waitFor { vm.playStatus.value == PlayStatus.Playing })
        // Playing, then back to Ready, means playback ran to the end.
        assertTrue(waitFor { vm.playStatus.value == PlayStatus.Ready })
        // 6 s of 16-bit mono at 16 kHz is 6 × 32,000 = 192,000 bytes.
        assertTrue(played > 6 * 32000)

        tap(activity.findViewById(R.id.btnGenSong))
        assertTrue(waitFor { works().isNotEmpty() })
        // The work generated from the hum is marked with the VOICE source type.
        assertEquals(AIFingerstyleSourceTypeEnum.VOICE.value, works().single()["sourceType"].asInt)
    }

    @Test
    fun aShortOrQuietHumIsNotUploaded() {
        val vm = VoiceToMusicViewModel()
        vm.recordStatus.value = VoiceRecordStatus.Recording
        vm.durationLive.value = 5000
        // 5000 ms is below the 6 s minimum, so stopping is refused with a tip and the status goes
        // back to Default.
        vm.stopRecordWithDefaultTip()
        assertEquals("至少录制6s才能转谱哦～", toast())
        assertEquals(VoiceRecordStatus.Default, vm.recordStatus.value)

        // 7 × 32,000 bytes is 7 s of silent 16-bit PCM at 16 kHz, long enough but too quiet.
        vm.resultPath = File(app.cacheDir, "quiet.pcm").apply { writeBytes(ByteArray(7 * 32000)) }.path
        vm.durationLive.value = 7000
        vm.onRecordFinish()
        assertTrue(waitFor { toast() == "音量过小检测失败，请靠近话筒重试" })
        assertEquals(VoiceRecordStatus.Default, vm.recordStatus.value)
        // Nothing was uploaded, so ossId was never set.
        assertNull(vm.ossId)
    }

    @Test
    fun aThirdFingerstyleTaskWaitsUntilAPendingOneIsSeen() {
        val vm = LanbeRelViewModel()
        LanbeRelViewModel.pendingItemIds.addAll(listOf("a", "b"))
        // Two pending ids refuse a third task; marking one of them seen allows it.
        assertFalse(vm.canStartNewTask())
        vm.seenItemIds.add("a")
        assertTrue(vm.canStartNewTask())
    }
}
