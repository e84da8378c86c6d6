/*
 * Tests PeripheralUpgradeActivity against a connected instrument. In one test an upgrade is
 * started from the screen and then cancelled. In the other, a hardware minimum version forces the
 * upgrade when the instrument connects. Each test signs in with a config whose device_upgrade_info
 * gives version 158 before connecting, so the config is in place when the link comes up.
 * FirmwareUpgradeManager.getInstance() is read as the instrument's side of the download, giving
 * its version, progress and status. The link is shared state and is dropped after each test.
 */
package com.evnofen.aimusic.features.upgrade

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.evnofen.aimusic.InstrumentSession
import com.evnofen.aimusic.ble.client.connectInstrument
import com.evnofen.aimusic.ble.client.disconnectInstrument
import com.evnofen.aimusic.ble.client.idleUntil
import com.evnofen.aimusic.InstrumentSession.tap
import com.evnofen.aimusic.R
import com.evnofen.aimusic.debug.FirmwareUpgradeManager
import com.evnofen.aimusic.features.components.CommonVerticalBottomDialog
import com.evnofen.aimusic.proto.firmwareUpgrade.UpgradeStatusEnum
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers

/** /evnofen/peripheral_upgrade: CMS firmware newer than the instrument's, downloaded by it, cancelled. */
@RunWith(RobolectricTestRunner::class)
class FirmwareUpgradeJobTest {
    @After
    fun disconnect() = disconnectInstrument()

    @Test
    fun newerFirmwareIsDownloadedByTheInstrumentAndCanBeCancelled() {
        // The config must be stored before connectInstrument, since the screen compares the
        // instrument's firmware against it.
        InstrumentSession.signInWithConfig("device_upgrade_info" to """{"version":158,"versionName":"0.6.0.158"}""")
        connectInstrument()
        // The instrument (on this phone) downloads over Wi-Fi.
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The Wi-Fi transport is set on the phone's active network before the screen opens, so it
        // is in place when the screen first reads it.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().apply {
            shadowOf(this).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        val controller = Robolectric.buildActivity(PeripheralUpgradeActivity::class.java).setup()
        val screen = controller.get()
        // The update button appears only once the screen has settled the available version, so its
        // visibility is the signal to go on.
        idleUntil { screen.findViewById<View>(R.id.btnUpdate).visibility == View.VISIBLE }
        // The screen shows the configured versionName with a leading "V".
        assertEquals("V0.6.0.158", screen.findViewById<TextView>(R.id.tvVersionName).text.toString())
        // The safe call keeps this a no-op when no dialog was shown.
        ShadowDialog.getLatestDialog()?.dismiss() // the "instrument has no Wi-Fi" prompt, if shown

        tap(screen.findViewById(R.id.btnUpdate))
        val instrument = FirmwareUpgradeManager.getInstance()
        // Both conditions are needed: the version shows the instrument took the upgrade, and
        // progress of 10 or more shows the download is under way.
        idleUntil { instrument.firmwareVersion == 158 && instrument.downloadProgress >= 10 }
        // The progress the instrument pushes (OnUpgradeReqHandler) is shown.
        idleUntil { screen.findViewById<View>(R.id.layoutProgress).isShown && screen.findViewById<ProgressBar>(R.id.progressBar).progress >= 10 }

        tap(screen.findViewById(R.id.btnClose))
        // The close button opens a confirm dialog, which must be showing before its button can be
        // tapped.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnReject)) // "退出更新"
        // Cancelled, the download starts again from 0 (the simulated one fails at 50).
        idleUntil { instrument.upgradeStatus == UpgradeStatusEnum.Default && instrument.downloadProgress == 0 }
        // Destroying the screen here, before the @After disconnect, keeps it from reconnecting the
        // link that the teardown drops.
        controller.destroy() // an open upgrade screen reconnects a lost link
    }

    @Test
    fun firmwareBelowTheMinimumMustBeUpgraded() {
        InstrumentSession.signInWithConfig("device_upgrade_info" to """{"version":158,"versionName":"0.6.0.158"}""",
            "cms_mandatory_upgrade_infos" to """{"appMinVersion":"0.0.0.0","hardwareMinVersion":"0.6.0.158"}""")
        // ARouter's static context is pointed at this test's Application before connecting, so the
        // upgrade screen it starts is recorded on the shadow application read below.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication())
        connectInstrument()
        // On connecting, the app asks for the upgrade ("去升级") and opens the upgrade screen, which can't be left.
        idleUntil { (ShadowDialog.getLatestDialog() as? CommonVerticalBottomDialog)?.isShowing == true }
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnAgree))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        idleUntil { app.peekNextStartedActivity() != null }
        // Building from the started intent gives the screen the same extras the app sent.
        val controller = Robolectric.buildActivity(PeripheralUpgradeActivity::class.java, app.nextStartedActivity).setup()
        tap(controller.get().findViewById(R.id.btnClose))
        controller.get().onBackPressed()
        // Neither the close tap nor the back press may finish the screen.
        assertFalse(controller.get().isFinishing)
        controller.destroy()
    }
}
