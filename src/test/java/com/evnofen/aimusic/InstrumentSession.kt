package com.evnofen.aimusic

import android.os.Looper
import android.view.View
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.account.LoginStatusEnum
import com.evnofen.aimusic.base.cms.AgcConfigManager
import com.evnofen.aimusic.ble.client.idleUntil
import com.evnofen.aimusic.db.account.AccountEntity
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** Signed in on the backend stand-in, with the remote config (and the given CMS values) fetched from it. */
object InstrumentSession {
    /** A user's tap: throttled buttons take one tap per 500 ms of the main clock. */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(view.performClick())
    }

    fun signInWithConfig(vararg config: Pair<String, String>) {
        BackendServer.start(0)
        config.forEach { (key, value) -> BackendServer.state().putRemoteConfig(key, value) }
        AccountManager.updateAccountInfo(AccountEntity().apply {
            ucid = "10001"
            service_ticket = BackendServer.state().signIn("13800000000")
            loginStatus = LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
        }, true)
        AgcConfigManager.configReady = false
        AgcConfigManager.refreshConfig()
        idleUntil { AgcConfigManager.configReady }
    }
}
