package com.evnofen.aimusic.upgrade

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.evnofen.aimusic.R
import com.evnofen.aimusic.features.personalPage.PersonalSettingActivity
import com.evnofen.aimusic.sdk.SdkManager
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * App self-update from "check upgrade" in personal settings: the update SDK stand-in asks the
 * backend stand-in for its newest release; the dialog offers it, downloads it and turns into the
 * install prompt. A forced release hides the "later" button.
 */
@RunWith(RobolectricTestRunner::class)
class AppUpgradeJobTest {
    @Before
    fun agreedUserWithUpgradeConfig() {
        BackendServer.start(0)
        BackendServer.state().putRemoteConfig("cms_upgrade_config", """{"lastAppVersionCode":800}""")
        // Agreeing starts the SDKs behind the agreement: remote config fetch and the updater.
        SdkManager.setAgreeUserAgreement(true)
        SdkManager.initializeAgreeUserAgreementSdks(RuntimeEnvironment.getApplication())
    }

    private fun idleUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue(cond())
    }

    private fun checkUpgrade(): UpgradeDialog {
        val activity = Robolectric.buildActivity(PersonalSettingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val before = UpgradeManager.getUpgradeDialog()
        activity.findViewById<View>(R.id.tvUpgradeCheck).performClick()
        idleUntil { UpgradeManager.getUpgradeDialog().let { it !== before && it.isShowing } }
        return UpgradeManager.getUpgradeDialog()
    }

    @Test
    fun optionalReleaseIsOfferedDownloadedAndReadyToInstall() {
        BackendServer.state().publishApp("9.9.9", "修复问题", false)
        val dialog = checkUpgrade()
        assertEquals("修复问题", dialog.findViewById<TextView>(R.id.upgrade_dialog_msg).text.toString())
        assertEquals(View.VISIBLE, dialog.denyButton.visibility)

        dialog.findViewById<View>(R.id.dialog_upgrade_accept).performClick()
        idleUntil { dialog.installButton.text == "安装" }
        val apk = File(UpgradeManager.getInstance().downloadedFilePath)
        assertEquals(1024L, apk.length())
    }

    @Test
    fun forcedReleaseCannotBePutOff() {
        BackendServer.state().publishApp("9.9.10", "必须升级", true)
        val dialog = checkUpgrade()
        assertEquals(View.GONE, dialog.denyButton.visibility)
        assertEquals(View.VISIBLE, dialog.forceUpdateText.visibility)
    }
}
