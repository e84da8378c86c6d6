/*
 * Starts the app the way the launcher would and checks which screen the splash routes to.
 * startSplash resolves the package's launch intent, runs SplashActivity through its lifecycle,
 * then polls for the next started activity. waitFor and idle drive the main looper in between,
 * because the routing finishes off it. Storing a logged-in account before the splash switches the
 * route from phone login to the main screen.
 */
package com.evnofen.aimusic

import android.content.Intent
import android.os.Looper
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.account.LoginStatusEnum
import com.evnofen.aimusic.db.account.AccountEntity
import com.evnofen.aimusic.sdk.SdkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The app starts as Android starts it (manifest Application, launcher Splash) and routes. */
@RunWith(RobolectricTestRunner::class)
class StartRoutingTest {

    private fun startSplash(): Intent? {
        BackendServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is EvnofenApplication)
        // The launch intent comes from the manifest, so the next assert fails if the launcher
        // entry moves off SplashActivity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        return nextStarted()
    }

    @Test
    fun newUserStartsAtPhoneLogin() {
        val next = startSplash()!!
        assertTrue(SdkManager.stage >= 2)
        assertEquals("com.evnofen.aimusic.features.login.PhoneLoginActivity", next.component!!.className)
        // The routed screen is built from the intent's class name, so the login activity must also
        // set up without throwing.
        Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(android.app.Activity::class.java), next).setup()
    }

    @Test
    fun storedLoggedInAccountStartsAtMain() {
        RuntimeEnvironment.getApplication()
        AccountManager.updateAccountInfo(AccountEntity().apply {
            ucid = "10001"; service_ticket = "t-10001"; phoneNumber = "13800000000"; firstLogin = false
            loginStatus = LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
        })
        idle()
        val next = startSplash()!!
        assertEquals("com.evnofen.aimusic.main.MainActivity", next.component!!.className)
    }

    companion object {
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /** Runs the main looper until check holds (the app's coroutines and HTTP run off it). */
        fun waitFor(check: () -> Boolean): Boolean {
            // At most 200 rounds with a 25 ms real sleep each, about five seconds of wall time
            // before it gives up and returns false.
            repeat(200) {
                idle()
                if (check()) return true
                Thread.sleep(25)
            }
            return false
        }

        fun nextStarted(): Intent? {
            var next: Intent? = null
            // nextStartedActivity removes the intent from the shadow's queue, so each started
            // activity is returned once; null means none has started yet.
            waitFor { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
            return next
        }
    }
}
