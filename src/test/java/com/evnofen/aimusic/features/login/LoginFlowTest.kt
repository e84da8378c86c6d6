/*
 * Exercises the login screens against BackendServer. Before each test the server is started,
 * LoginSession's token and user id are cleared, and the network is given internet capability.
 * Tests either click through PhoneLoginActivity, VerifyCodeActivity and PersonalSettingActivity,
 * or first store a logged-in account with loggedIn(). Each started screen is read with
 * nextStarted() and, where needed, built as the next activity. SMS codes are checked on the
 * server's state, and logout by waiting until AccountManager no longer reports a login.
 */
package com.evnofen.aimusic.features.login

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.evnofen.aimusic.R
import com.evnofen.aimusic.StartRoutingTest.Companion.idle
import com.evnofen.aimusic.StartRoutingTest.Companion.nextStarted
import com.evnofen.aimusic.StartRoutingTest.Companion.waitFor
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.account.LoginStatusEnum
import com.evnofen.aimusic.db.account.AccountEntity
import com.evnofen.aimusic.features.personalPage.AccountManagerActivity
import com.evnofen.aimusic.features.personalPage.PersonalSettingActivity
import com.evnofen.aimusic.features.webview.WebViewActivity
import com.evnofen.aimusic.utils.FeatureFlags
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** Phone login against the backend stand-in, the consent sheets, verify, logout, settings. */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    /**
     * Used for the valid-format case, for loggedIn()'s account, and for the account info check.
     */
    private val phone = "13912345678"

    @Before
    fun backend() {
        BackendServer.start(0)
        // Cleared so a token or user id set by an earlier test in the same process is not used.
        LoginSession.setToken("")
        LoginSession.setUserId(0)
        // The device is online (Robolectric's default network has no internet capability).
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
    }

    /**
     * Idles after setup so work the screen posts on start has run before the test looks at it.
     */
    private fun phoneLogin() = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get().also { idle() }

    /** The screens drop taps within 500 ms of the last one (from 0): the user takes a moment. */
    private fun click(view: View) {
        // 600 ms of looper time passes before each click, more than the 500 ms gap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performClick()
        idle()
    }

    private fun loggedIn() = AccountManager.updateAccountInfo(AccountEntity().apply {
        // This ticket is not obtained from BackendServer; sessionInvalidAnswerLogsOut relies on
        // the backend answering it with 400003.
        ucid = "u1"; service_ticket = "t-unknown"; phoneNumber = phone; firstLogin = false
        loginStatus = LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
    })

    @Test
    fun protocolSheetShowsUntilAgreed() {
        val dialog = phoneLogin().let { ShadowDialog.getLatestDialog() }
        // The user protocol sheet is showing as soon as the login screen starts.
        assertTrue(dialog is UserProtoDialog && dialog.isShowing)
        click(dialog.findViewById(R.id.llAgree))
        assertFalse(dialog.isShowing)
        // Clears the recorded dialogs, so a null latest dialog after the second start shows the
        // agreement was remembered.
        ShadowDialog.reset()
        phoneLogin()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun phoneLoginSendsTheCodeAndOpensVerify() {
        val activity = phoneLogin()
        ShadowDialog.getLatestDialog()?.dismiss()
        val number = activity.findViewById<EditText>(R.id.etPhoneNumber)
        val send = activity.findViewById<View>(R.id.btnGetVerifyCode)
        // Seven digits, too short for a phone number, used first to hit the format check.
        number.setText("1391234")
        click(send)
        // Not agreed yet: the privacy sheet asks first; agreeing ticks the box.
        val privacy = ShadowDialog.getLatestDialog()
        assertTrue(privacy is PrivacyDialog)
        click(privacy.findViewById(R.id.btnAgree))
        click(send)
        assertEquals("手机号码格式错误", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_message).text)
        // No code is stored for the short number, so the format check stopped the request before
        // the backend.
        assertNull(BackendServer.state().lastSmsCode("1391234"))
        number.setText(phone)
        click(send)
        // The valid number opens VerifyCodeActivity and passes the number as the phoneNum extra.
        val next = nextStarted()!!
        assertEquals(VerifyCodeActivity::class.java.name, next.component!!.className)
        assertEquals(phone, next.getStringExtra("phoneNum"))
        val code = BackendServer.state().lastSmsCode(phone)!!
        // Within 60 s the same number goes straight to the code screen with the code already sent.
        click(send)
        assertEquals(VerifyCodeActivity::class.java.name, nextStarted()!!.component!!.className)
        // The stored code is unchanged after the second click, so no new SMS was requested.
        assertEquals(code, BackendServer.state().lastSmsCode(phone))
    }

    @Test
    fun verifyCodeLogsInStoresTheAccountAndOpensMain() {
        val intent = Intent(RuntimeEnvironment.getApplication(), VerifyCodeActivity::class.java).putExtra("phoneNum", phone)
        val activity = Robolectric.buildActivity(VerifyCodeActivity::class.java, intent).setup().get()
        // Nothing is clicked: the code screen asks for the SMS on start, and the test waits until
        // the backend holds a code.
        assertTrue(waitFor { BackendServer.state().lastSmsCode(phone) != null })
        activity.findViewById<EditText>(R.id.etVerifyCode).setText(BackendServer.state().lastSmsCode(phone))
        // Entering the code alone, with no button press, leads to MainActivity being started.
        assertEquals("com.evnofen.aimusic.main.MainActivity", nextStarted()!!.component!!.className)
        assertTrue(AccountManager.isLoggedIn())
        assertTrue(AccountManager.getServiceTicket().isNotEmpty())
        assertEquals(LoginStatusEnum.LOGIN_STATUS_SUCCESS.value, AccountManager.getCurrentAccount()!!.loginStatus)
    }

    @Test
    fun logoutFromPersonalSettingsGoesBackToPhoneLogin() {
        loggedIn()
        val activity = Robolectric.buildActivity(PersonalSettingActivity::class.java).setup().get()
        click(activity.findViewById(R.id.btnLogout))
        // Agreeing on the confirmation sheet carries out the logout.
        click(ShadowDialog.getLatestDialog().findViewById<View>(R.id.llAgree))
        assertEquals(PhoneLoginActivity::class.java.name, nextStarted()!!.component!!.className)
        // Polled, since the account may be cleared after the screen switch.
        assertTrue(waitFor { !AccountManager.isLoggedIn() })
    }

    @Test
    fun logoutWithoutTheConfirmationSheetAlsoLogsOut() {
        loggedIn()
        // Reset in the finally block so later tests see the confirmation sheet again.
        FeatureFlags.skipLogoutConfirm = true
        try {
            val activity = Robolectric.buildActivity(PersonalSettingActivity::class.java).setup().get()
            click(activity.findViewById(R.id.btnLogout))
            assertEquals(PhoneLoginActivity::class.java.name, nextStarted()!!.component!!.className)
            assertTrue(waitFor { !AccountManager.isLoggedIn() })
        } finally {
            FeatureFlags.skipLogoutConfirm = false
        }
    }

    @Test
    fun settingsOpenTheAccountInfoAndTheTermsPage() {
        loggedIn()
        val settings = Robolectric.buildActivity(PersonalSettingActivity::class.java).setup().get()
        click(settings.findViewById(R.id.layoutAccountRelevance))
        // Built from the intent the settings row started; it must show the phone number of the
        // stored account.
        val info = Robolectric.buildActivity(AccountManagerActivity::class.java, nextStarted()!!).setup().get()
        assertEquals(phone, info.findViewById<TextView>(R.id.tvPhoneNumber).text.toString())
        // The terms link of the login screen opens the backend's page in the in-app web view.
        val agree = phoneLogin().findViewById<TextView>(R.id.tvAgree)
        (agree.text as Spanned).getSpans(0, agree.text.length, ClickableSpan::class.java)[0].onClick(agree)
        // The first clickable span of the agreement text started this screen; the URL it loads
        // must be the evnofen.backend system property plus /terms/term_of_service.
        val web = Robolectric.buildActivity(WebViewActivity::class.java, nextStarted()!!).setup().get()
        assertEquals(System.getProperty("evnofen.backend") + "/terms/term_of_service",
            shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun sessionInvalidAnswerLogsOut() {
        loggedIn()
        // The answer comes back on the main looper, so the call runs beside it.
        val rsp = GlobalScope.async { LoginService.verifySt() }
        // waitFor idles the looper so the answer can be delivered; await then returns at once.
        assertTrue(waitFor { rsp.isCompleted })
        // The backend's 400003 answer alone opens PhoneLoginActivity and clears the login.
        assertEquals(400003, runBlocking { rsp.await() }?.errorCode?.toInt())
        assertEquals(PhoneLoginActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(waitFor { !AccountManager.isLoggedIn() })
    }
}
