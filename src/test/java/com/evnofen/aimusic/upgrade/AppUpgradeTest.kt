/*
 * Tests the app's self-update flow. checkUpgrade signs in with a given upgrade config, publishes a
 * release on the backend, opens personal settings, taps the upgrade check and waits for a new
 * showing dialog from UpgradeManager. The tests then drive that dialog: accepting downloads the
 * APK, the install button starts a package-archive install, a wrong MD5 removes the file, and a
 * forced release hides the deny button. Version comparison and MandatoryUpgradeBean evaluation are
 * checked directly, without any screen.
 */
package com.evnofen.aimusic.upgrade

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.evnofen.aimusic.InstrumentSession
import com.evnofen.aimusic.ble.client.idleUntil
import com.evnofen.aimusic.InstrumentSession.tap
import com.evnofen.aimusic.R
import com.evnofen.aimusic.features.personalPage.PersonalSettingActivity
import com.evnofen.aimusic.upgrade.MandatoryUpgradeResult.APP
import com.evnofen.aimusic.upgrade.MandatoryUpgradeResult.DEVICE
import com.evnofen.aimusic.upgrade.MandatoryUpgradeResult.NONE
import com.google.gson.Gson
import com.taobao.update.common.dialog.CustomUpdateInfo
import java.io.File
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * App self-update from "check upgrade" in personal settings (update SDK stand-in asking the backend
 * stand-in), and the version and forced-upgrade rules of the CMS config.
 */
@RunWith(RobolectricTestRunner::class)
class AppUpgradeTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * 20,000 bytes of a fixed pattern, so the downloaded file can be compared byte for byte with
     * what was published.
     */
    private val apk = ByteArray(20_000) { (it * 31 / 7).toByte() }

    private fun checkUpgrade(version: String, info: String, force: Boolean, md5: String? = null,
                             config: String = """{"lastAppVersionCode":800}"""): UpgradeDialog {
        InstrumentSession.signInWithConfig("cms_upgrade_config" to config)
        BackendServer.state().publishApp(version, info, force, apk, md5)
        val activity = Robolectric.buildActivity(PersonalSettingActivity::class.java).setup().get()
        // Compared by identity below, so a dialog left over from an earlier check is not taken for
        // the new one.
        val before = UpgradeManager.getUpgradeDialog()
        tap(activity.findViewById(R.id.tvUpgradeCheck))
        // Done only when a different dialog object is also showing.
        idleUntil { UpgradeManager.getUpgradeDialog().let { it !== before && it.isShowing } }
        return UpgradeManager.getUpgradeDialog()
    }

    @Test
    fun optionalReleaseIsOfferedDownloadedAndInstalled() {
        val dialog = checkUpgrade("9.9.9", "修复问题", false)
        assertEquals("修复问题", dialog.findViewById<TextView>(R.id.upgrade_dialog_msg).text.toString())
        assertEquals(View.VISIBLE, dialog.denyButton.visibility)
        dialog.findViewById<View>(R.id.dialog_upgrade_accept).performClick()
        // The install button's text changes once the download has finished.
        idleUntil { dialog.installButton.text == "安装" }
        assertArrayEquals(apk, File(UpgradeManager.getInstance().downloadedFilePath).readBytes())
        dialog.installButton.performClick()
        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // The install intent's data URI is read through the content resolver and must give back
        // the published bytes.
        assertArrayEquals(apk, app.contentResolver.openInputStream(install.data!!)!!.readBytes())
    }

    @Test
    fun aDownloadWithTheWrongMd5IsRefused() {
        val dialog = checkUpgrade("9.9.11", "修复问题", false, md5 = "0".repeat(32))
        dialog.findViewById<View>(R.id.dialog_upgrade_accept).performClick()
        // Progress reaching 100 shows the download ended; the MD5 check and refusal come after it.
        idleUntil { dialog.progressBar.progress == 100 }
        // The version-named file in the cache is deleted when the MD5 check fails.
        idleUntil { !File(app.cacheDir, "update-9.9.11.apk").exists() }
        // Idles one more second so the dialog's later UI updates run before the install button is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, dialog.installButton.visibility)
        assertFalse(File(UpgradeManager.getInstance().downloadedFilePath).exists())
    }

    @Test
    fun forcedReleaseCannotBePutOff() {
        val dialog = checkUpgrade("9.9.10", "必须升级", true)
        assertEquals(View.GONE, dialog.denyButton.visibility)
        assertEquals(View.VISIBLE, dialog.forceUpdateText.visibility)
    }

    @Test
    fun optionalReleaseIsOfferedWithNoUpgradeConfig() {
        // Clears any config an earlier test left, so the empty config string leaves no upgrade
        // rules.
        UpgradeManager.config = null
        val dialog = checkUpgrade("9.9.12", "修复问题", false, config = "")
        assertEquals(View.VISIBLE, dialog.denyButton.visibility)
    }

    @Test
    fun noPromptWhileNoPageIsOpen() {
        // The page is built and destroyed, so no activity is left to host a dialog.
        Robolectric.buildActivity(PersonalSettingActivity::class.java).setup().destroy()
        val before = UpgradeManager.getUpgradeDialog()
        UpgradeManager.getInstance().showUpdateDialog(true, null, CustomUpdateInfo("9.9.13", "修复问题", false), null)
        UpgradeManager.getInstance().showUpgradeMessage("必须升级", "9.9.13")
        shadowOf(Looper.getMainLooper()).idle()
        // Neither the update callback nor the forced message may have created a new dialog.
        assertSame(before, UpgradeManager.getUpgradeDialog())
    }

    @Test
    fun versionsCompareNumberByNumber() {
        // Parts compare as numbers: 10 > 9, though "1.10" would sort before "1.9" as text.
        assertTrue(VersionUtils.compareStrings("1.10.0", "1.9.2") > 0)
        assertEquals(0, VersionUtils.compareStrings("V1.2", "1.2.0.0"))
    }

    @Test
    fun forcedUpgradeFallsOnTheAppFirstThenTheInstrument() {
        fun rules(json: String) = Gson().fromJson(json, MandatoryUpgradeBean::class.java)
        val min = rules("""{"appMinVersion":"1.2.0","hardwareMinVersion":"0.6.0.157"}""")
        assertEquals(APP, min.evaluateForTestingWithVersionName("1.1.9", "0.5.0.0"))
        assertEquals(DEVICE, min.evaluateForTestingWithVersionName("1.2.0", "0.6.0.100"))
        // With no hardware version, only the app minimum is checked, and 1.2.0 meets it.
        assertEquals(NONE, min.evaluateForTestingWithVersionName("1.2.0", null))
        // Between two app versions, the side behind the other's hardware range upgrades.
        val ranges = rules("""{"minVersionSupportInfoList":[{"appVersion":"2.0","hardwareVersion":"3.0"},
            {"appVersion":"1.0","hardwareVersion":"2.0"}]}""")
        // App 1.5 falls between 1.0 and 2.0, so hardware 2.0 up to 3.0 fits: 3.1 is ahead (APP),
        // 1.9 behind (DEVICE), 2.5 inside (NONE).
        assertEquals(APP, ranges.evaluateForTestingWithVersionName("1.5", "3.1"))
        assertEquals(DEVICE, ranges.evaluateForTestingWithVersionName("1.5", "1.9"))
        assertEquals(NONE, ranges.evaluateForTestingWithVersionName("1.5", "2.5"))
    }
}
