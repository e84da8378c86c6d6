package com.evnofen.aimusic.features.chord

import android.app.Application
import android.app.Instrumentation
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.game.GameStateManager
import com.evnofen.aimusic.InstrumentSession
import com.evnofen.aimusic.InstrumentSession.tap
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceVersionChecker
import com.evnofen.aimusic.game.GameModelEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.evnofen.aimusic.ble.client.call
import com.evnofen.aimusic.ble.client.connectInstrument
import com.evnofen.aimusic.ble.client.disconnectInstrument
import com.evnofen.aimusic.ble.client.idleUntil
import com.evnofen.aimusic.main.ChordMidiFragment
import com.evnofen.aimusic.main.MainActivity
import com.evnofen.aimusic.proto.chord.ChordFirmwareService
import com.evnofen.aimusic.proto.chord.ChordService
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/** A song tap on the 弹唱 tab enters the chord screen with the server's song; the chord debug screen. */
@RunWith(RobolectricTestRunner::class)
class ChordScreenJobTest {
    @After
    fun tearDown() = disconnectInstrument()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The next screen ARouter starts, which it starts from the Application it was set up with (maybe an earlier test's). */
    private fun nextStarted(): Intent {
        val app = ReflectionHelpers.getStaticField<Application>(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext")
        val thread = ReflectionHelpers.getField<Any>(app.baseContext, "mMainThread")
        return ReflectionHelpers.callInstanceMethod(shadowOf(ReflectionHelpers.callInstanceMethod<Instrumentation>(thread, "getInstrumentation")), "getNextStartedActivity")
    }

    private fun navigate(path: String): Intent {
        RouteNavigator.navigate(path)
        idle()
        return nextStarted()
    }

    /** A chord key takes a finger's press (it acts on the press, not on a click). */
    private fun press(key: View) {
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        idle()
    }

    /** A song of the 弹唱 tab, as the server sends it: its lyrics with their chords; key, tap tempo and the chord keys move the screen. */
    @Test
    fun songFromTheTabShowsItsChordsAndFollowsKeyTempoAndChordKeys() {
        InstrumentSession.signInWithConfig()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.bottomTabLayout.let { it.getChildAt(it.childCount - 1) as ViewGroup }.getChildAt(1).performClick()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<ChordMidiFragment>().single()
        idleUntil { tab.pages.isNotEmpty() }
        val list = tab.pages[0].findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView)
        val intent = nextStarted()
        assertEquals(ChordMidiActivity::class.java.name, intent.component?.className)
        val controller = Robolectric.buildActivity(ChordMidiActivity::class.java, intent).setup()
        idle()
        val activity = controller.get()
        assertEquals("热门推荐 1", activity.findViewById<TextView>(R.id.songNameTv).text.toString())
        assertEquals("C调，80 BPM", activity.findViewById<TextView>(R.id.tonalityTv).text.toString())
        val lyrics = activity.findViewById<ChordLyricWidget>(R.id.mLyricWidget)
        assertTrue(activity.viewModel!!.lyricSpannable.toString().contains("清晨的风吹过窗台"))
        assertEquals(listOf("C", "Am", "F", "G", "C", "G", "F", "C"), activity.viewModel!!.chordItems.map { it.shortName })

        // Key up a semitone; two taps with no gap between them give the fastest tempo.
        tap(activity.findViewById(R.id.settingIv))
        val settings = ShadowDialog.getLatestDialog()
        tap(settings.findViewById(R.id.raiseTv))
        tap(settings.findViewById(R.id.tapTv))
        settings.findViewById<View>(R.id.tapTv).performClick()
        settings.dismiss()
        idle()
        assertEquals("bD调，240 BPM", activity.findViewById<TextView>(R.id.tonalityTv).text.toString())

        // The lit chord's key (C, then Am) moves the light on to the next chord.
        val keys = activity.findViewById<LinearLayout>(R.id.mMidiContainer)
        assertEquals(ChordTheory.diatonicChords.size, keys.childCount)
        assertEquals(0, lyrics.getCurrentLightIndex())
        press(keys.getChildAt(0))
        assertEquals(1, lyrics.getCurrentLightIndex())
        press(keys.getChildAt(ChordTheory.diatonicChords.indexOf("Am")))
        assertEquals(2, lyrics.getCurrentLightIndex())

        activity.finish()
        controller.pause()
        idle()
        assertEquals(GameModelEnum.GAME_IDLE, GameStateManager.appGameInfo.gameModel)
    }

    @Test
    fun chordDebugButtonsMoveTheDeviceVersionThreshold() {
        val intent = navigate("/evnofen/chord_debug")
        val activity = Robolectric.buildActivity(ChordDebugActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.raiseTv).performClick()
        assertEquals("0.6.0.154", DeviceVersionChecker.versionThreshold153)
        activity.findViewById<View>(R.id.reduceTv).performClick()
        assertEquals("0.6.0.153", DeviceVersionChecker.versionThreshold153)
    }

    @Test
    fun instrumentAnswersLeadModeAndBpm() {
        connectInstrument()
        // The instrument side (debug/chord/ChordInstrumentManager) answers each request of the chord screen.
        assertTrue(call { ChordFirmwareService.leadChord(1) })
        assertTrue(call { ChordService.updateBpmReq(96) })
    }
}
