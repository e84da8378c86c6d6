package com.evnofen.aimusic.cache

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.evnofen.aimusic.InstrumentSession
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.cms.ConfigType
import com.evnofen.aimusic.ble.client.disconnectInstrument
import com.evnofen.aimusic.ble.client.idleUntil
import com.evnofen.aimusic.ble.client.instrumentOn
import com.evnofen.aimusic.main.MainActivity
import com.evnofen.aimusic.main.MeInfoCell
import com.evnofen.aimusic.sdk.SdkManager
import com.evnofen.aimusic.setting.SettingActivity
import com.evnofen.aimusic.utils.ZipWriter
import java.io.File
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers

/** The remote config turns the MIDI resources on; the app downloads them and sends the instrument those it lacks. */
@RunWith(RobolectricTestRunner::class)
class MidiResourceJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** A returning user: the account and agreement stored, the remote config fetched before, the agreement's SDK start-up run. */
    private fun start(vararg config: Pair<String, String>) {
        // A phone on a network (Robolectric's default network has no INTERNET capability).
        val cm = app.getSystemService(ConnectivityManager::class.java)
        cm.activeNetwork.let { shadowOf(cm).setNetworkCapabilities(it, ShadowNetworkCapabilities.newInstance().also { caps -> shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }) }
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
        // Signed in with the remote config fetched (as on an earlier run), then the agreement's SDK start-up.
        InstrumentSession.signInWithConfig(*config)
        SdkManager.initializeAgreeUserAgreementSdks(app)
    }

    private fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The files the simulated instrument unpacked from the app's last update, by name. */
    private fun received(): Map<String, ByteArray> =
        File(MidiCacheManager.getMidiCacheDir(), "unzip").listFiles().orEmpty().filter { it.name.endsWith(".mid") }
            .associate { it.name to it.readBytes() }

    @Test
    fun midiFilesAreDownloadedAndSentToTheInstrumentOnConnectAndOnFullSync() {
        start(ConfigType.CMS_MIDI_UPGRADE_CONFIG.key to """{"enable":"1","minShowLoading":"10"}""")
        idleUntil(20_000) { MidiCacheManager.midiVoList.isNotEmpty() && MidiCacheManager.midiVoList.all { File(MidiCacheManager.getAllMidiCacheDir(), "${it.resourceId}.mid").exists() } }
        val served = MidiCacheManager.midiVoList.associate { "${it.resourceId}.mid" to URL(it.midiUrl).readBytes() }
        served.forEach { (name, bytes) -> assertArrayEquals(name, bytes, File(MidiCacheManager.getAllMidiCacheDir(), name).readBytes()) }

        // The main screen's drawer: 搜索设备 opens the scan sheet, 连接 connects the instrument.
        val intent = Intent(app, ARouter.getInstance().build("/evnofen/main").also { LogisticsCenter.completion(it) }.destination)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        instrumentOn()
        main.get().findViewById<View>(R.id.deviceConnectStateCell).findViewById<View>(R.id.ivConnectState).performClick()
        val me = main.get().findViewById<MeInfoCell>(R.id.meInfoCell)
        tap(me.binding!!.llUnConnect)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnConnect))
        idleUntil(30_000) { served.all { (name, bytes) -> bytes.contentEquals(received()[name]) } }
        assertEquals(served.keys, received().keys)

        // 开发者选项 -> MIDI全量同步 sends them all again, once the menu has closed over the main screen.
        File(MidiCacheManager.getMidiCacheDir(), "unzip").deleteRecursively()
        tap(me.binding!!.tvDebug)
        main.pause()
        val menu = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        tap(menu.get().findViewById(R.id.tvMidiAllSyc))
        assertTrue(menu.get().isFinishing)
        menu.pause()
        main.resume()
        menu.stop().destroy()
        idleUntil(30_000) { served.all { (name, bytes) -> bytes.contentEquals(received()[name]) } && !MidiCacheManager.midiUpdating }
        disconnectInstrument()
    }

    @Test
    fun withTheConfigOffNothingIsDownloaded() {
        start(ConfigType.CMS_MIDI_UPGRADE_CONFIG.key to ConfigType.CMS_MIDI_UPGRADE_CONFIG.defaultValue)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        Thread.sleep(1000)
        assertTrue(MidiCacheManager.midiVoList.isEmpty())
        assertFalse(File(MidiCacheManager.getAllMidiCacheDir()).exists())
    }

    /** An archive with an input file missing is reported failed, and no half-written archive is left. */
    @Test
    fun aZipWithAMissingFileIsReportedFailedAndNotLeftBehind() {
        val dir = File(app.cacheDir, "pack").apply { mkdirs() }
        val json = File(dir, "data.json").apply { writeText("{}") }
        val zip = File(dir, "pack.zip")
        assertFalse(ZipWriter().zipPathsToFile(zip.path, listOf(json.path, File(dir, "1.mid").path), dir))
        assertFalse(zip.exists())
    }
}
