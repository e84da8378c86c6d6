/*
 * Tests the Flutter bridge by driving the cached FlutterBoost engine's dartExecutor directly.
 * call() sends a message on a NativeCommonChannel channel and waits for the decoded reply. hears()
 * records the messages the app sends on FlutterCommonChannel channels. pushNativeRoute sends a
 * routing request the way the Dart side would. Before each test, signedIn starts the backend,
 * points ARouter at this test's Application, signs in and stores the account, then clears started
 * intents so nextStarted sees only what the test causes. The engine must exist before dart is
 * read, either through a Flutter screen or through FlutterEngineHelper.initFlutterEngine().
 */
package com.evnofen.aimusic.flutter

import com.evnofen.aimusic.ble.client.connectInstrument
import com.evnofen.aimusic.ble.client.disconnectInstrument
import android.content.Intent
import android.os.Looper
import android.view.View
import cipher.TextCipher
import com.evnofen.aimusic.*
import com.evnofen.aimusic.account.*
import com.evnofen.aimusic.ble.client.receive.OnRequestHandler
import com.evnofen.aimusic.db.account.AccountEntity
import com.evnofen.aimusic.features.login.PhoneLoginActivity
import com.evnofen.aimusic.features.peripheralSetting.*
import com.evnofen.aimusic.features.personalPage.AccountManagerActivity
import com.evnofen.aimusic.flutter.containers.*
import com.evnofen.aimusic.flutter.flutterChannel.*
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.*
import com.idlefish.flutterboost.FlutterBoost
import events.BleConnectedEvent
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.StandardMessageCodec
import java.time.Duration
import kotlinx.coroutines.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** Flutter pages opened by the app, its channels as the Dart side calls them, Flutter routes to native screens. */
@RunWith(RobolectricTestRunner::class)
class FlutterJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The !! makes a test fail at once if no engine is cached under FlutterBoost.ENGINE_ID yet.
     */
    private val dart get() = FlutterEngineCache.getInstance().get(FlutterBoost.ENGINE_ID)!!.dartExecutor
    /**
     * Set in signedIn and used later to read the favorites the server stored for this sign-in.
     */
    private lateinit var ticket: String

    @Before
    fun signedIn() {
        BackendServer.start(0)
        // ARouter and androidx.startup keep the first test's Application: take this test's.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, app)
        AppManager.registerLifecycle(app)
        // The ticket the backend issues is stored on the account below, so the app's later
        // requests are tied to this sign-in.
        ticket = BackendServer.state().signIn("13900000015")
        // With a success login status and ucid "u15", AccountManager treats the user as logged in,
        // and getUserInfo returns this ucid.
        AccountManager.updateAccountInfo(AccountEntity().apply {
            ucid = "u15"; service_ticket = ticket; phoneNumber = "13900000015"
            loginStatus = LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
        })
        // Any launch left from setup is dropped, so the first nextStarted result comes from the
        // test itself.
        shadowOf(app).clearNextStartedActivities()
    }

    @After
    fun tearDown() = disconnectInstrument()

    private fun waitFor(cond: () -> Boolean) {
        // There are up to 500 rounds. Each advances the main looper 20 ms, checks the condition,
        // then sleeps 20 ms of real time so background threads can progress. That gives about 10 s
        // of looper time before failing.
        repeat(500) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); if (cond()) return; Thread.sleep(20) }
        fail("timed out")
    }

    private fun nextStarted(): Intent {
        // Peeking leaves the intent in place while waiting, and the read below removes it.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    private fun call(method: String, vararg args: Any?): List<*> {
        var reply: List<*>? = null
        // The arguments go as one list through CommonMessageCodec, and the callback stores the
        // decoded reply list. Callers read the result at index 0.
        dart.handleMessageFromDart("dev.flutter.pigeon.NativeCommonChannel.$method", CommonMessageCodec.encodeMessage(args.toList())) {
            // The callback may run after handleMessageFromDart returns, so the reply is polled for
            // instead of read at once.
            reply = CommonMessageCodec.decodeMessage(it) as List<*>
        }
        waitFor { reply != null }
        return reply!!
    }

    private fun hears(method: String) = mutableListOf<List<*>>().also { got ->
        dart.setDartMessageHandler("dev.flutter.pigeon.FlutterCommonChannel.$method") { m, reply ->
            got += CommonMessageCodec.decodeMessage(m) as List<*>
            // A one-element reply holding null completes the app's send on this channel.
            reply.reply(CommonMessageCodec.encodeMessage(listOf(null)))
        }
    }

    @Test
    fun pageOpensFromAScreenOnTheSetUpEngine() {
        val screen = Robolectric.buildActivity(AccountManagerActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the click throttle
        screen.findViewById<View>(R.id.tvCancelAccount).performClick()
        val intent = nextStarted()
        assertEquals(BaseBoostFlutterActivity::class.java.name, intent.component!!.className)
        // The started intent carries the page url that the container reads.
        val page = Robolectric.buildActivity(BaseBoostFlutterActivity::class.java, intent).setup().get()
        assertEquals(FlutterPage.CancelAccountPage.value, page.url)
        // The engine's channels are set up: the Dart side gets the user and hears the instrument connect.
        assertEquals("u15", (call("getUserInfo")[0] as UserProfile).ucid)
        // The handler is installed before the event is posted, so the message is not missed.
        val ble = hears("updateBleConnected")
        EventBus.getDefault().post(BleConnectedEvent(true, null, 0))
        waitFor { ble == listOf(listOf(true)) }
    }

    @Test
    fun channelCallsAreAnsweredWithTheAppsData() {
        // This sets up the engine and its channels without opening any screen.
        FlutterEngineHelper.initFlutterEngine()
        call("switchAiCreationModel", true)
        assertEquals(listOf(true), call("isDeviceOpenAiCreationModel"))
        // Numbers come back through the codec as Long, hence 2L.
        assertEquals(listOf(2L), call("getDeviceCastType"))
        // In a cast mode the bass choice goes to the cast presets.
        call("updateSelectBass", true)
        assertTrue(CastTypePresetViewModel.bassEnabled)
        // The mode is switched back off before the collect call.
        call("switchAiCreationModel", false)
        assertEquals(listOf(true), call("clickCollectSongEvent", "ms_2", false))
        // The favorites list for this ticket must hold exactly the one song id.
        assertEquals(listOf("ms_2"), BackendServer.state().favorites(ticket))
        call("logout")
        assertEquals(PhoneLoginActivity::class.java.name, nextStarted().component!!.className)
        // The login screen starts first, and the account is cleared afterwards, so this is waited
        // for.
        waitFor { !AccountManager.isLoggedIn() }
    }

    @Test
    fun boundLimitQueryIsAnsweredWithNoScreenResumed() {
        FlutterEngineHelper.initFlutterEngine()
        // With no resumed screen, the query still has to reply; otherwise call() times out.
        AppManager.resumedActivity = null
        // call waits for the reply: the Dart side's future completes.
        call("isDeviceBoundLimit")
    }

    @Test
    fun instrumentDataReachesDartAndWritesNeedTheInstrument() {
        FlutterEngineHelper.initFlutterEngine()
        val received = hears("onReceiveBluetoothData")
        val body = TouchNoteChordReq().apply { touchNoteChordList = listOf(60, 64, 67) }.toByteArray()
        val cmd = DeviceConfigCmdEnum.TouchNoteChordReqCMD.cmd
        GlobalScope.launch(Dispatchers.IO) {
            // handleCommand runs on an IO thread, as an incoming BLE request would, with the same
            // TouchNoteChordReq bytes passed as both byte arguments.
            OnRequestHandler.getInstance().handleCommand(cmd, body, body, ByteUtils.bytesToInt(cmd), 0, true, 1, null)
        }
        waitFor { received.isNotEmpty() }
        // Dart receives the raw request bytes at index 0 and the channel's TOUCHNOTECHORD code at
        // index 1.
        assertArrayEquals(body, received[0][0] as ByteArray)
        assertEquals(ReceiveBluetoothCommnad.TOUCHNOTECHORD.raw, received[0][1])
        // No instrument: a write gets the link's code; a command with no branch gets -1.
        val write = call("writeBluetoothData", UpdatePreSetConfigReq().toByteArray(), BluetoothCommnad.SETUPPRESET.raw)[0] as WriteDataResult
        assertEquals(-3L to "设备未连接", write.err to write.errMsg)
        assertEquals(-1L, (call("writeBluetoothData", byteArrayOf(), BluetoothCommnad.QUERYAICREATIONMODEL.raw)[0] as WriteDataResult).err)
        // With the instrument connected the preset write goes over BLE to the instrument's side, which answers.
        connectInstrument()
        // The same preset write that failed with no link now returns err 0.
        assertEquals(0L, (call("writeBluetoothData", UpdatePreSetConfigReq().toByteArray(), BluetoothCommnad.SETUPPRESET.raw)[0] as WriteDataResult).err)
    }

    /**
     * Routing uses StandardMessageCodec rather than CommonMessageCodec, with one map of pageName
     * and arguments. The reply is ignored.
     */
    private fun pushNativeRoute(page: String, args: Map<String, Any>?) = dart.handleMessageFromDart(
        "dev.flutter.pigeon.NativeRouterApi.pushNativeRoute",
        StandardMessageCodec.INSTANCE.encodeMessage(listOf(mapOf("pageName" to page, "arguments" to args)))) {}

    @Test
    fun flutterRoutesOpenNativeScreensOrFlutterPages() {
        FlutterEngineHelper.initFlutterEngine()
        pushNativeRoute("presetEdit", mapOf("isDeivePreset" to "1", "index" to 2))
        val native = nextStarted()
        assertEquals(PresetEditActivity::class.java.name, native.component!!.className)
        assertEquals("1", native.getStringExtra("isDeivePreset"))
        // The Int index 2 reaches the native screen as the TextCipher encryption of "2", while
        // isDeivePreset passes through unchanged.
        assertEquals(TextCipher.encrypt("2"), native.getStringExtra("index"))
        // A Flutter page's URL opens its container from the resumed screen, its query as params;
        // the transparent page gets the translucent container.
        Robolectric.buildActivity(AccountManagerActivity::class.java).setup()
        pushNativeRoute(FlutterPage.aiMusicInfoAlertPage.value + "?itemId=ai_7", null)
        val page = nextStarted()
        assertEquals(TranslucentFlutterActivity::class.java.name, page.component!!.className)
        assertEquals(FlutterPage.aiMusicInfoAlertPage.value, page.getStringExtra("url"))
        // The query after "?" is removed from url and given separately as a HashMap in url_param.
        assertEquals(hashMapOf("itemId" to "ai_7"), page.getSerializableExtra("url_param"))
    }
}
