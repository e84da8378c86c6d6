package com.evnofen.aimusic.features.login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.EditText
import android.widget.TextView
import com.evnofen.aimusic.R
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.account.LoginStatusEnum
import com.evnofen.aimusic.db.account.AccountEntity
import com.evnofen.aimusic.features.personalPage.PersonalSettingActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import stubs.backend.BackendServer

/** Issue 7: phone login against the backend stand-in, the consent sheets, verify, logout. */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    private val phone = "13912345678"

    @Before
    fun backend() {
        BackendServer.start(0)
        LoginSession.setToken("")
        LoginSession.setUserId(0)
        // The device is online (Robolectric's default network has no internet capability).
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(check: () -> Boolean): Boolean {
        repeat(200) {
            idle()
            if (check()) return true
            Thread.sleep(25)
        }
        return false
    }

    private fun nextStarted(): Intent? {
        var next: Intent? = null
        waitFor { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        return next
    }

    private fun phoneLogin() = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get().also { idle() }

    /** The screens drop taps within 500 ms of the last one (from 0): the user takes a moment. */
    private fun click(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performClick()
        idle()
    }

    @Test
    fun protocolSheetShowsUntilAgreed() {
        val dialog = phoneLogin().let { ShadowDialog.getLatestDialog() }
        assertTrue(dialog is UserProtoDialog && dialog.isShowing)
        click(dialog.findViewById(R.id.llAgree))
        assertFalse(dialog.isShowing)
        ShadowDialog.reset()
        phoneLogin()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun phoneLoginSendsTheCodeAndOpensVerify() {
        val activity = phoneLogin()
        ShadowDialog.getLatestDialog()?.dismiss()
        activity.findViewById<EditText>(R.id.etPhoneNumber).setText(phone)
        click(activity.findViewById(R.id.btnGetVerifyCode))
        // Not agreed yet: the privacy sheet asks first; agreeing ticks the box.
        val privacy = ShadowDialog.getLatestDialog()
        assertTrue(privacy is PrivacyDialog)
        click(privacy.findViewById(R.id.btnAgree))
        click(activity.findViewById(R.id.btnGetVerifyCode))
        val next = nextStarted()!!
        assertEquals(VerifyCodeActivity::class.java.name, next.component!!.className)
        assertEquals(phone, next.getStringExtra("phoneNum"))
        assertNotNull(BackendServer.state().lastSmsCode(phone))
    }

    @Test
    fun wrongNumberIsRefused() {
        val activity = phoneLogin()
        ShadowDialog.getLatestDialog()?.dismiss()
        click(activity.findViewById(R.id.btnAgree))
        activity.findViewById<EditText>(R.id.etPhoneNumber).setText("1391234")
        click(activity.findViewById(R.id.btnGetVerifyCode))
        assertEquals("手机号码格式错误", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_message).text)
        assertNull(nextStarted())
        assertNull(BackendServer.state().lastSmsCode("1391234"))
    }

    @Test
    fun verifyCodeLogsInStoresTheAccountAndOpensMain() {
        val intent = Intent(RuntimeEnvironment.getApplication(), VerifyCodeActivity::class.java).putExtra("phoneNum", phone)
        val activity = Robolectric.buildActivity(VerifyCodeActivity::class.java, intent).setup().get()
        assertTrue(waitFor { BackendServer.state().lastSmsCode(phone) != null })
        val code = activity.findViewById<EditText>(R.id.etVerifyCode)
        code.setText(BackendServer.state().lastSmsCode(phone))
        val next = nextStarted()!!
        assertEquals("com.evnofen.aimusic.main.MainActivity", next.component!!.className)
        assertTrue(AccountManager.isLoggedIn())
        assertTrue(AccountManager.getServiceTicket().isNotEmpty())
        assertEquals(LoginStatusEnum.LOGIN_STATUS_SUCCESS.value, AccountManager.getCurrentAccount()!!.loginStatus)
    }

    private fun loggedIn(ticket: String) {
        AccountManager.updateAccountInfo(AccountEntity().apply {
            ucid = "u1"; service_ticket = ticket; phoneNumber = phone; firstLogin = false
            loginStatus = LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
        })
        idle()
    }

    @Test
    fun logoutFromPersonalSettingsGoesBackToPhoneLogin() {
        loggedIn("t-logout")
        val activity = Robolectric.buildActivity(PersonalSettingActivity::class.java).setup().get()
        click(activity.findViewById(R.id.btnLogout))
        click(ShadowDialog.getLatestDialog().findViewById<View>(R.id.llAgree))
        val next = nextStarted()!!
        assertEquals(PhoneLoginActivity::class.java.name, next.component!!.className)
        assertTrue(waitFor { !AccountManager.isLoggedIn() })
    }

    @Test
    fun sessionInvalidAnswerLogsOut() {
        loggedIn("unknown-ticket")
        // The answer comes back on the main looper, so the call runs beside it.
        val rsp = GlobalScope.async { LoginService.verifySt() }
        assertTrue(waitFor { rsp.isCompleted })
        assertEquals(400003, runBlocking { rsp.await() }?.errorCode?.toInt())
        val next = nextStarted()!!
        assertEquals(PhoneLoginActivity::class.java.name, next.component!!.className)
        assertTrue(waitFor { !AccountManager.isLoggedIn() })
    }
}
