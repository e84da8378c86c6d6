package com.evnofen.aimusic.main

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evnofen.aimusic.R
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.account.LoginStatusEnum
import com.evnofen.aimusic.base.cms.AgcConfigManager
import com.evnofen.aimusic.base.cms.ConfigFacade
import com.evnofen.aimusic.db.account.AccountEntity
import com.evnofen.aimusic.features.lanbeRel.AiConvertMusicActivity
import com.evnofen.aimusic.features.lanbeRel.AiUrlConvertMusicCell
import com.evnofen.aimusic.features.lanbeRel.LanbeRelActivity
import com.evnofen.aimusic.features.lanbeRel.service.bean.AIFingerstyleTaskReq
import com.evnofen.aimusic.main.creation.AiCreationItemCell
import com.evnofen.aimusic.solo.aifs.AifsSubmitActivity
import com.evnofen.aimusic.main.voice.AIFingerstyleSourceTypeEnum
import com.evnofen.aimusic.main.voice.VoiceRecordStatus
import java.io.File
import kotlin.math.PI
import kotlin.math.sin
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import lanberel.api.LanbeRelApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers
import stubs.backend.BackendServer

/** Issue 14: AI creation tab, AI fingerstyle (list, upload, submit, share link), humming to score, upload. */
@RunWith(RobolectricTestRunner::class)
class AiJobsTest {
    private lateinit var ticket: String

    companion object {
        /** A new account for each test: the backend stand-in lives as long as the JVM. */
        var accounts = 0
    }

    @Before
    fun signedInOnANetwork() {
        BackendServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        ticket = BackendServer.state().signIn("1390000" + (1400 + ++accounts))
        AccountManager.updateAccountInfo(AccountEntity().apply {
            ucid = "uc14"; service_ticket = ticket; phoneNumber = "13900000014"; usedToBind = true
            loginStatus = LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
        }, true)
    }

    /** Runs the main looper (its clock 100 ms a step) until check holds. */
    private fun waitFor(check: () -> Boolean): Boolean {
        repeat(300) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            if (check()) return true
            Thread.sleep(20)
        }
        return false
    }

    private fun <T> await(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        assertTrue(waitFor { job.isCompleted })
        return job.getCompleted()
    }

    private fun tap(v: View) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        v.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun dialogView(id: Int): View = (ShadowDialog.getLatestDialog() as Dialog).findViewById(id)

    private fun works() = BackendServer.state().works(ticket)
    private fun work(id: String) = works().firstOrNull { it["itemId"].asString == id }

    /** The next screen started through the Application (ARouter), skipping plain intents. */
    private fun nextScreen(): Intent? {
        var next: Intent? = null
        waitFor { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next?.component != null }
        return next
    }

    private fun submitWork(name: String) = await {
        LanbeRelApi.fetchAIFingerstyleTask(AIFingerstyleTaskReq().apply { songName = name; sourceMp3OssId = "b/$name.mp3" })!!.itemIds!!.first()
    }

    @Test
    fun creationTabPollsRenamesRetriesAndDeletes() {
        val failed = submitWork("a")
        val done = submitWork("b")
        BackendServer.state().setWorkStatus(ticket, failed, 11)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = AiCreationFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.onPageShow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        fun cell(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView as AiCreationItemCell
        // The generating work is polled until the generator has finished it.
        assertTrue(waitFor { fragment.mAdapter?.items?.map { it.status } == listOf(30, 11) && list.findViewHolderForAdapterPosition(1) != null })

        tap(cell(0).binding!!.imgMore)
        tap(dialogView(R.id.btnReName))
        dialogView(R.id.etSearch).let { (it as EditText).setText("新名字") }
        tap(dialogView(R.id.tvCancel))
        assertTrue(waitFor { work(done)!!["titleEn"].asString == "新名字" })

        tap(cell(1).binding!!.imgRetry)
        assertTrue(waitFor { fragment.mAdapter!!.items[1].status == 30 })

        tap(cell(0).binding!!.imgMore)
        tap(dialogView(R.id.deletedBtn))
        tap(dialogView(R.id.llAgree))
        assertTrue(waitFor { works().size == 1 && fragment.mAdapter!!.items.size == 1 })
    }

    @Test
    fun fingerstyleListUploadsAFileAndSubmitsIt() {
        val activity = Robolectric.buildActivity(LanbeRelActivity::class.java).setup().get()
        val vm = activity.viewModel!!
        assertTrue(waitFor { vm.musicScoreList.value?.size == 10 && vm.materialList.value != null })

        val file = File(activity.cacheDir, "song.mp3").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        tap(activity.binding.btnSelectedFile)
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val submit = nextScreen()!!
        assertEquals(AifsSubmitActivity::class.java.name, submit.component!!.className)
        val key = submit.getStringExtra("key_music_ossId")!!
        val md5 = submit.getStringExtra("key_music_ossId_md5")!!
        assertTrue(BackendServer.state().`object`("sample-data-sz/$key")!!.contentEquals(file.readBytes()))

        val page = Robolectric.buildActivity(AifsSubmitActivity::class.java, submit).setup().get()
        page.findViewById<EditText>(R.id.etWorkName).setText("我的指弹")
        tap(page.findViewById(R.id.btnStartTranscription))
        assertTrue(waitFor { page.isFinishing })
        val work = works().single()
        assertEquals("我的指弹", work["titleEn"].asString)
        assertEquals(work["itemId"].asString, vm.selectedItemId.value)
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
        assertTrue(works().isEmpty())
        cell.etH5Url.setText("看这首 https://music.example/s/qingtian")
        tap(cell.btnStartCheck)
        assertTrue(waitFor { cell.etWorkName.text.toString() == "qingtian" })
        tap(cell.btnStartCheck)
        assertTrue(waitFor { activity.isFinishing })
        assertEquals("qingtian", works().single()["titleEn"].asString)
    }

    @Test
    fun hummingIsRecordedUploadedAndConverted() {
        // The microphone: a 440 Hz hum at 16 kHz, delivered in real time.
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                var n = 0
                override fun readInByteArray(data: ByteArray, off: Int, size: Int, blocking: Boolean): Int {
                    Thread.sleep(size / 32L)
                    for (i in 0 until size / 2) {
                        val v = (8000 * sin(n++ * 2 * PI * 440 / 16000)).toInt()
                        data[off + 2 * i] = v.toByte(); data[off + 2 * i + 1] = (v shr 8).toByte()
                    }
                    return size
                }
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = VoiceConvertFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val vm = fragment.viewModel!!
        tap(activity.findViewById(R.id.btnRecord))
        waitFor { (vm.durationLive.value ?: 0) > 6200 }
        assertTrue(waitFor { (vm.durationLive.value ?: 0) > 6200 })
        tap(activity.findViewById(R.id.recordingLayout))
        assertTrue(waitFor { vm.recordStatus.value == VoiceRecordStatus.UploadSuccess })
        val uploaded = BackendServer.state().`object`("sample-data-sz/" + vm.ossId)!!
        assertTrue(uploaded.size > 6 * 32000)

        tap(activity.findViewById(R.id.btnGenSong))
        assertTrue(waitFor { works().isNotEmpty() })
        assertEquals(AIFingerstyleSourceTypeEnum.VOICE.value, works().single()["sourceType"].asInt)
    }
}
