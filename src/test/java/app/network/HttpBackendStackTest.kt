/*
 * Runs the app's HTTP stack and stat posting against a local backend under Robolectric. Each test
 * starts the backend, triggers a real call, and polls until results appear. The main looper is
 * idled on every poll so that callbacks and activity starts posted to it can run. The tests cover
 * a signed and parsed playlist fetch, a rejected signature, logout on an expired session, retrying
 * stats that could not be sent, and a truncated response body.
 */
package app.network

import android.content.Intent
import android.os.Looper
import app.homemusic.HomeMusicService
import app.tracking.StatPoster
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.account.LoginStatusEnum
import com.evnofen.aimusic.base.service.AppDataGsonResponseCallback
import com.evnofen.aimusic.base.service.ReqBaseData
import com.evnofen.aimusic.db.account.AccountEntity
import com.evnofen.aimusic.features.login.PhoneLoginActivity
import com.evnofen.aimusic.main.bean.HomePlaylistResp
import com.evnofen.aimusic.solo.bean.SaveSongPresetReq
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import fc.SongPresetRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.net.InetAddress
import java.net.ProtocolException
import java.net.ServerSocket
import kotlin.concurrent.thread

/**
 * The app's HTTP stack (RequestFactory → HttpCall with common params, sign, encrypt and
 * X-R decode → AppDataGsonResponseCallback) and the log server, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class HttpBackendStackTest {

    @Before
    fun backend() {
        BackendServer.start(0)
        // ARouter starts activities from the Application it was initialised with: one per process
        // on a phone, the first test's under Robolectric. Point it at this test's.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    /**
     * Polls up to 400 times, sleeping 25 ms between tries, which gives about 10 seconds. Idling
     * the paused main looper first lets queued main-thread work finish before each check. Returns
     * false on timeout instead of throwing.
     */
    private fun waitFor(check: () -> Boolean): Boolean {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return true
            Thread.sleep(25)
        }
        return false
    }

    private fun <T> await(call: suspend () -> T): T {
        // The suspend call runs on the IO dispatcher while the test thread keeps idling the main
        // looper through waitFor. If the call itself failed, getCompleted rethrows that exception.
        val job = GlobalScope.async(Dispatchers.IO) { call() }
        assertTrue("no answer", waitFor { job.isCompleted })
        @Suppress("OPT_IN_USAGE")
        return job.getCompleted()
    }

    @Test
    fun homePlaylistIsFetchedSignedAndParsed() {
        // The fetch has to pass signing, decryption and parsing to produce two named lists, with
        // 10 records on the first page.
        val rsp = await { HomeMusicService.fetchHomePlaylist() }!!
        val names = rsp.recommendList!!.map { it.playlistInfoVO!!.name }
        assertEquals(listOf("热门推荐", "经典弹唱"), names)
        assertEquals(10, rsp.recommendList!![0].firstPage!!.records!!.size)
    }

    /**
     * The signature is checked against a fresh ReqBaseData instead of the request that was sent,
     * so the callback has to reject the answer with CODE_SIGN_ERROR.
     */
    @Test
    fun answerSignedForAnotherRequestIsDropped() {
        var code = 0
        // Starts non-null, so the null asserted later shows that onError ran with no parsed data.
        var data: HomePlaylistResp? = HomePlaylistResp()
        val req = ReqBaseData()
        val url = ApiConfig.HOME_MUSIC_LIST()
        RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(url, req.toMap()))
            .encrypt(true).sign(true).gzip(true).build()
            .enqueue(object : AppDataGsonResponseCallback<HomePlaylistResp>(req, url) {
                override fun checkSign(data: HomePlaylistResp?, sign: String) =
                    HomeMusicService.checkSign(sign, ReqBaseData())

                override fun parseData(json: String) {
                    data = com.google.gson.Gson().fromJson(json, HomePlaylistResp::class.java)
                }

                override fun onError(d: HomePlaylistResp?, c: Int, msg: String?) {
                    data = d
                    code = c
                }
            }, true)
        assertTrue(waitFor { code != 0 })
        assertEquals(AppDataGsonResponseCallback.CODE_SIGN_ERROR, code)
        assertNull(data)
    }

    @Test
    fun sessionInvalidAnswerLogsOutToPhoneLogin() {
        // A logged-in account whose ticket the backend treats as expired.
        AccountManager.updateAccountInfo(AccountEntity().apply {
            ucid = "u9"; service_ticket = "expired-ticket"; phoneNumber = "13800000009"
            loginStatus = LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
        })
        // The session error makes the save return false. The app should then open the phone login
        // screen and clear the login state.
        val saved = await { SongPresetRepository.savePreset(SaveSongPresetReq().apply { musicScoreItemId = "ms_1" }) }
        assertFalse(saved)
        var next: Intent? = null
        assertTrue(waitFor { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null })
        assertEquals(PhoneLoginActivity::class.java.name, next!!.component!!.className)
        assertTrue(waitFor { !AccountManager.isLoggedIn() })
    }

    @Test
    fun statEventsReachTheLogServerWithTheUnsentBacklog() {
        // The agreement flag is written and then read back until it sticks, before any stat is
        // posted.
        DatastoreHelper.instance.saveBoolean(DataStoreEnum.AGREE_USER_AGREEMENT, true, false)
        assertTrue(waitFor { DatastoreHelper.instance.getBooleanByJava(DataStoreEnum.AGREE_USER_AGREEMENT, false, false) })
        val backend = System.getProperty(ApiConfig.BACKEND_PROPERTY)
        // The log server is out of reach: the event is kept for the next send.
        System.setProperty(ApiConfig.BACKEND_PROPERTY, "http://127.0.0.1:1")
        StatPoster.postClick("ih_home", "ih.home.first", mapOf("k" to "1"))
        assertTrue(waitFor { !DatastoreHelper.instance.getStringByJava(DataStoreEnum.LOGSERVER_LOGS, false).isNullOrEmpty() })
        System.setProperty(ApiConfig.BACKEND_PROPERTY, backend)
        // With the address restored, one more post must also deliver the kept event, so both spm
        // values reach the backend.
        StatPoster.postClick("ih_home", "ih.home.second", null)
        assertTrue(waitFor { BackendServer.state().logEvents().size >= 2 })
        val spms = BackendServer.state().logEvents().map { it.get("spm")?.asString }
        assertTrue(spms.containsAll(listOf("ih.home.first", "ih.home.second")))
    }

    @Test
    fun answerCutOffMidBodyFailsWithTheReadError() {
        // A server that promises 100 bytes, sends 9 and drops the connection.
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        thread {
            // Reads request header lines until the blank line, then writes the short response.
            // Closing the socket through `use` ends the body early.
            server.accept().use { s ->
                val input = s.getInputStream().bufferedReader()
                while (input.readLine().orEmpty().isNotEmpty()) Unit
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"code\":0".toByteArray())
            }
            server.close()
        }
        val call = RequestFactory.buildRequest(UserAgentHeaders.newGetHeaders("http://127.0.0.1:${server.localPort}/api/x")).build()
        assertThrows(ProtocolException::class.java) { call.execute() }
    }
}
