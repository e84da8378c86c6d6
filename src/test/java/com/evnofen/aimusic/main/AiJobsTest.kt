package com.evnofen.aimusic.main

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.*
import android.view.View
import android.widget.*
import androidx.fragment.app.*
import androidx.recyclerview.widget.RecyclerView
import com.evnofen.aimusic.R
import com.evnofen.aimusic.account.*
import com.evnofen.aimusic.base.cms.*
import com.evnofen.aimusic.db.account.AccountEntity
import com.evnofen.aimusic.features.lanbeRel.*
import com.evnofen.aimusic.features.lanbeRel.service.bean.AIFingerstyleTaskReq
import com.evnofen.aimusic.main.creation.AiCreationItemCell
import com.evnofen.aimusic.main.voice.*
import com.evnofen.aimusic.ble.client.connectInstrument
import com.evnofen.aimusic.ble.client.disconnectInstrument
import com.evnofen.aimusic.debug.aires.AiResServerManager
import com.evnofen.aimusic.solo.ai.AiChordMidiActivity
import com.evnofen.aimusic.solo.aifs.AifsSubmitActivity
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import kotlin.math.*
import kotlinx.coroutines.*
import lanberel.api.LanbeRelApi
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers
import stubs.backend.BackendServer

/** Issue 14: AI creation tab, AI fingerstyle (list, upload, submit page, share link), sync to the instrument, humming to score. */
@RunWith(RobolectricTestRunner::class)
class AiJobsTest {
    private lateinit var ticket: String
    private val app = RuntimeEnvironment.getApplication()

    companion object { var accounts = 0 } // a new account a test: the backend stand-in outlives tests

    /** Signed in, an instrument bound (the convert and record buttons ask for one), on a network. */
    @Before
    fun signedIn() {
        BackendServer.start(0)
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val phone = "1390000" + (1400 + ++accounts)
        ticket = BackendServer.state().signIn(phone)
        AccountManager.updateAccountInfo(AccountEntity().apply {
            ucid = phone; service_ticket = ticket; phoneNumber = phone; usedToBind = true
            loginStatus = LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
        }, true)
        LanbeRelViewModel.pendingItemIds.clear()
    }

    /** Runs the main looper (100 ms a step) until check holds. */
    private fun waitFor(check: () -> Boolean) = (0 until 500).any {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        check().also { if (!it) Thread.sleep(20) }
    }

    /** Taps past the click throttles (the list cells share a 2 s one). */
    private fun tap(v: View) {
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS)
        v.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun dialogView(id: Int): View = (ShadowDialog.getLatestDialog() as Dialog).findViewById(id)
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString()
    private fun works() = BackendServer.state().works(ticket)
    private fun host(fragment: Fragment) = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        .also { it.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow() }

    private fun submitWork(name: String) = GlobalScope.async(Dispatchers.IO) {
        LanbeRelApi.fetchAIFingerstyleTask(AIFingerstyleTaskReq().apply { songName = name; sourceMp3OssId = "b/$name.mp3" })
    }.let { job -> assertTrue(waitFor { job.isCompleted }); job.getCompleted()!!.itemIds!!.first() }

    @Test
    fun creationTabPollsRenamesRetriesAndDeletes() {
        val failed = submitWork("a")
        val done = submitWork("b")
        BackendServer.state().setWorkStatus(ticket, failed, 11)
        val fragment = AiCreationFragment().also { host(it) }.apply { onPageShow() }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        fun cell(i: Int) = (list.findViewHolderForAdapterPosition(i)!!.itemView as AiCreationItemCell).binding!!
        // The generating work is polled until the generator has finished it.
        assertTrue(waitFor { fragment.mAdapter?.items?.map { it.status } == listOf(30, 11) && list.findViewHolderForAdapterPosition(1) != null })

        tap(cell(0).imgMore)
        tap(dialogView(R.id.btnReName))
        (dialogView(R.id.etSearch) as EditText).setText("新名字")
        tap(dialogView(R.id.tvCancel))
        assertTrue(waitFor { works().single { it["itemId"].asString == done }["titleEn"].asString == "新名字" })

        tap(cell(1).imgRetry)
        assertTrue(waitFor { fragment.mAdapter!!.items[1].status == 30 })

        tap(cell(0).imgMore)
        tap(dialogView(R.id.deletedBtn))
        tap(dialogView(R.id.llAgree))
        assertTrue(waitFor { works().map { it["itemId"].asString } == listOf(failed) && fragment.mAdapter!!.items.size == 1 })
    }

    @Test
    fun fingerstyleListUploadsAFileAndSubmitsIt() {
        val activity = Robolectric.buildActivity(LanbeRelActivity::class.java).setup().get()
        val vm = activity.viewModel!!
        assertTrue(waitFor { vm.musicScoreList.value?.size == 10 && vm.materialList.value != null })

        // 1 MB and more go as the OSS SDK's resumable (multipart) upload: three parts here.
        val file = File(app.cacheDir, "song.mp3").apply { writeBytes(ByteArray((1 shl 20) + 3000) { it.toByte() }) }
        tap(activity.binding.btnSelectedFile)
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        var submit: Intent? = null
        assertTrue(waitFor { submit = shadowOf(app).nextStartedActivity; submit?.component != null })
        assertEquals(AifsSubmitActivity::class.java.name, submit!!.component!!.className)
        val md5 = MessageDigest.getInstance("MD5").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
        assertEquals(md5, submit!!.getStringExtra("key_music_ossId_md5"))
        assertArrayEquals(file.readBytes(), BackendServer.state().`object`("sample-data-sz/" + submit!!.getStringExtra("key_music_ossId")))

        val page = Robolectric.buildActivity(AifsSubmitActivity::class.java, submit).setup().get()
        page.findViewById<EditText>(R.id.etWorkName).setText("我的指弹")
        tap(page.findViewById(R.id.btnStartTranscription))
        assertTrue(waitFor { page.isFinishing })
        assertEquals(listOf("我的指弹" to vm.selectedItemId.value), works().map { it["titleEn"].asString to it["itemId"].asString })
    }

    @Test
    fun aWorkIsSyncedToTheInstrumentFromItsDetailPage() {
        val id = submitWork("c")
        BackendServer.state().setWorkStatus(ticket, id, 30)
        connectInstrument()
        val page = Robolectric.buildActivity(AiChordMidiActivity::class.java,
            Intent(app, AiChordMidiActivity::class.java).putExtra("aiMaterialVo", works().single().toString())).setup().get()
        val sync = page.findViewById<View>(R.id.llResSyncFail)
        assertTrue(waitFor { sync.isShown })
        tap(sync)
        // The instrument side (the app's simulator) took the work and reports it as held.
        assertTrue(waitFor { AiResServerManager.checkExistItemId(id) })
        disconnectInstrument()
    }

    @Test
    fun shareLinkIsParsedAndConverted() {
        BackendServer.state().putRemoteConfig("ai_fingerstyle_video_config", "{\"enableUrlConvert\":true,\"urlConvertTimeOut\":20000}")
        AgcConfigManager.refreshConfig()
        assertTrue(waitFor { ConfigFacade.getConfigValue("ai_fingerstyle_video_config").isNotEmpty() })
        val activity = Robolectric.buildActivity(AiConvertMusicActivity::class.java).setup().get()
        val cell = generateSequence(activity.findViewById<View>(R.id.et_h5_url)) { it.parent as? View }
            .filterIsInstance<AiUrlConvertMusicCell>().first().binding
        tap(cell.btnStartCheck)
        cell.etH5Url.setText("no link here")
        tap(cell.btnStartCheck)
        assertTrue(toast()!!.startsWith("无法使用此链接"))
        cell.etH5Url.setText("看这首 https://music.example/s/qingtian")
        tap(cell.btnStartCheck)
        assertTrue(waitFor { cell.etWorkName.text.toString() == "qingtian" })
        tap(cell.btnStartCheck)
        assertTrue(waitFor { activity.isFinishing })
        assertEquals("qingtian", works().single()["titleEn"].asString)
    }

    @Test
    fun hummingIsRecordedUploadedAndConverted() {
        // The microphone: a 440 Hz hum at 16 kHz, in real time.
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                var n = 0
                override fun readInByteArray(data: ByteArray, off: Int, size: Int, blocking: Boolean): Int {
                    Thread.sleep(size / 32L)
                    for (i in off until off + size step 2) {
                        val v = (8000 * sin(n++ * 2 * PI * 440 / 16000)).toInt()
                        data[i] = v.toByte(); data[i + 1] = (v shr 8).toByte()
                    }
                    return size
                }
            }
        }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val fragment = VoiceConvertFragment()
        val activity = host(fragment)
        val vm = fragment.viewModel!!
        tap(activity.findViewById(R.id.btnRecord))
        assertTrue(waitFor { (vm.durationLive.value ?: 0) > 6200 })
        tap(activity.findViewById(R.id.recordingLayout))
        assertTrue(waitFor { vm.recordStatus.value == VoiceRecordStatus.UploadSuccess })
        assertTrue(BackendServer.state().`object`("sample-data-sz/" + vm.ossId)!!.size > 6 * 32000)

        tap(activity.findViewById(R.id.btnGenSong))
        assertTrue(waitFor { works().isNotEmpty() })
        assertEquals(AIFingerstyleSourceTypeEnum.VOICE.value, works().single()["sourceType"].asInt)
    }

    @Test
    fun aShortOrQuietHumIsNotUploaded() {
        val vm = VoiceToMusicViewModel()
        vm.recordStatus.value = VoiceRecordStatus.Recording
        vm.durationLive.value = 5000
        vm.stopRecordWithDefaultTip()
        assertEquals("至少录制6s才能转谱哦～", toast())
        assertEquals(VoiceRecordStatus.Default, vm.recordStatus.value)

        vm.resultPath = File(app.cacheDir, "quiet.pcm").apply { writeBytes(ByteArray(7 * 32000)) }.path
        vm.durationLive.value = 7000
        vm.onRecordFinish()
        assertTrue(waitFor { toast() == "音量过小检测失败，请靠近话筒重试" })
        assertEquals(VoiceRecordStatus.Default, vm.recordStatus.value)
        assertNull(vm.ossId)
    }

    @Test
    fun aThirdFingerstyleTaskWaitsUntilAPendingOneIsSeen() {
        val vm = LanbeRelViewModel()
        LanbeRelViewModel.pendingItemIds.addAll(listOf("a", "b"))
        assertFalse(vm.canStartNewTask())
        vm.seenItemIds.add("a")
        assertTrue(vm.canStartNewTask())
    }
}
