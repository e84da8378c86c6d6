/*
 * Drives the developer menu, its BLE menu and the instrument setting screen under Robolectric.
 * Each test builds an activity, clicks through tap, then checks either the next activity the
 * application was asked to start or the dialog and view state that followed. Before each test the
 * router's static context is pointed at the running test's Application, because route navigation
 * starts activities on that context and nextStartedClass reads them from the same application's
 * shadow.
 */
package com.evnofen.aimusic.setting

import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.contrarywind.view.WheelView
import com.evnofen.aimusic.R
import com.evnofen.aimusic.debug.MidiLabActivity
import com.evnofen.aimusic.features.login.PhoneLoginActivity
import com.evnofen.aimusic.test.ble.BLESendActivity
import com.evnofen.aimusic.test.ble.BLEMainActivity
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** The developer menu opens its debug screens; the instrument setting screen saves its preset. */
@RunWith(RobolectricTestRunner::class)
class DevMenuTest {

    /** Lets the 500 ms click throttle pass, then clicks. */
    private fun tap(view: View) {
        // A whole second leaves margin over the throttle window even when the previous step
        // clicked just before, and it also runs any delayed work earlier steps queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
        // Runs the tasks the click posted to the main looper, so the caller sees started
        // activities and shown dialogs before asserting.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** ARouter keeps the Application it was first set up with: one per process on a phone, the first test's here. */
    @Before
    fun routerOnThisApp() {
        // The field is static and private (set with a null receiver), so reflection replaces it;
        // without this, navigation would start activities on an earlier test's Application and
        // nextStartedClass would find nothing.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    /**
     * Each call takes the next queued start intent off the shadow, so two calls see two different
     * starts; null when nothing was started, which makes the equality check fail.
     */
    private fun nextStartedClass(): String? =
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

    @Test
    fun loginDebugButtonOpensTheMenuWhichListsUpgradeCasesAndOpensMidiLab() {
        // setup() runs create, start and resume, so the button views exist and take clicks.
        val login = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        tap(login.findViewById(R.id.btnBlePeripheralDebug))
        assertEquals(SettingActivity::class.java.name, nextStartedClass())
        val menu = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        tap(menu.findViewById(R.id.btnMandatoryUpgradeTest))
        // The upgrade test button must show a dialog; only its presence is checked here, and its
        // items are used in the next test.
        assertNotNull(ShadowDialog.getLatestDialog())
        tap(menu.findViewById(R.id.btnMIDIDebug))
        assertEquals(MidiLabActivity::class.java.name, nextStartedClass())
        // Robolectric's player plays a source once it is told the source's length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val lab = Robolectric.buildActivity(MidiLabActivity::class.java).setup().get()
        tap(lab.findViewById(R.id.btn1))
        // STARTED shows the btn1 handler prepared and started lab.mediaPlayer using the media info
        // provided above.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(lab.mediaPlayer).state)
    }

    @Test
    fun noUpgradeCaseEvaluatesToNoUpgrade() {
        val menu = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        tap(menu.findViewById(R.id.btnMandatoryUpgradeTest))
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.run { performItemClick(this, 0, 0) }
        // Lets the item click's posted work show the result dialog, so getLatestDialog returns it
        // instead of the case list.
        shadowOf(Looper.getMainLooper()).idle()
        val result = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        // The message text doubles as the assertion message, so a mismatch prints the whole
        // evaluation.
        assertTrue(result, result.contains("评估结果：无需升级"))
    }

    @Test
    fun bleMenuRxSendOpensTheSendScreen() {
        // The Rx send button used a route with no screen; it opens the BLE send screen.
        val bleMenu = Robolectric.buildActivity(BLEMainActivity::class.java).setup().get()
        tap(bleMenu.findViewById(R.id.btnGoToRxSend))
        assertEquals(BLESendActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun instrumentSettingShowsAndSavesThePickedPreset() {
        val screen = Robolectric.buildActivity(InstrumentSettingActivity::class.java).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.titleRecycler)
        // Measuring and laying out the list by hand at 1080×400 makes it bind view holders;
        // without a layout pass findViewHolderForAdapterPosition returns null.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 400)
        // Position 2 is the third preset, which the stored-id check below expects as 2.
        tap(list.findViewHolderForAdapterPosition(2)!!.itemView)
        // The third preset is BPM 160: the BPM wheel starts at 40.
        assertEquals(120, screen.findViewById<WheelView>(R.id.mWheelView).currentItem)
        assertEquals("经典扫弦3", screen.findViewById<TextView>(R.id.tvClassicWweep).text.toString())
        val saved = { DatastoreHelper.getInstance().getIntByJava(DataStoreEnum.PRESET_CONFIG_ID, null) }
        // The stored id does not show at once, so this polls up to 100 times, sleeping 20 ms
        // (about 2 s in all) only while it is not yet 2; the assert after it reports the last
        // value read.
        repeat(100) { if (saved() != 2) Thread.sleep(20) }
        assertEquals(2, saved())
    }
}
