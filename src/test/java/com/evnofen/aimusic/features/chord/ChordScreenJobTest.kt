package com.evnofen.aimusic.features.chord

import android.app.Application
import android.app.Instrumentation
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.game.GameStateManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceVersionChecker
import com.evnofen.aimusic.bean.music.ChordData
import com.evnofen.aimusic.bean.music.ChordSectionVo
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.bean.music.PresetVo
import com.evnofen.aimusic.bean.music.SectionVo
import com.evnofen.aimusic.bean.music.SysSongPresetExtVo
import com.evnofen.aimusic.game.GameModelEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.evnofen.aimusic.ble.client.call
import com.evnofen.aimusic.ble.client.connectInstrument
import com.evnofen.aimusic.ble.client.disconnectInstrument
import com.evnofen.aimusic.proto.chord.ChordFirmwareService
import com.evnofen.aimusic.proto.chord.ChordService
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Issue 13 job 1: a song tap enters the chord screen, which shows the song, key, BPM and chord buttons; job 6: the chord debug screen. */
@RunWith(RobolectricTestRunner::class)
class ChordScreenJobTest {
    @After
    fun tearDown() = disconnectInstrument()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens a path through ARouter, which starts screens from the Application it was set up with (maybe an earlier test's). */
    private fun navigate(path: String): Intent {
        RouteNavigator.navigate(path)
        idle()
        val app = ReflectionHelpers.getStaticField<Application>(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext")
        val thread = ReflectionHelpers.getField<Any>(app.baseContext, "mMainThread")
        return ReflectionHelpers.callInstanceMethod(shadowOf(ReflectionHelpers.callInstanceMethod<Instrumentation>(thread, "getInstrumentation")), "getNextStartedActivity")
    }

    private fun score() = MusicScoreVo().apply {
        musicScoreItemId = "ms_1"
        songName = "热门推荐 1"
        sysPresetVo = PresetVo().apply {
            sysSongPresetExtVo = SysSongPresetExtVo().apply { tonality = "C"; bpm = 120 }
        }
        sectionVos = listOf(SectionVo().apply { type = 0 }, SectionVo().apply {
            type = 1
            chordSectionVo = ChordSectionVo().apply {
                lyrics = listOf("abc", "de")
                chordData = listOf(ChordData().apply { note = "C"; range = mutableListOf(0, 1) })
            }
        })
    }

    @Test
    fun enteredSongShowsItsKeyAndChordButtonsAndLeavingReturnsToIdle() {
        ChordStateController.enterChord(score(), "test")
        val intent = navigate(ChordStateController.midiPath)
        assertEquals(ChordMidiActivity::class.java.name, intent.component?.className)
        val controller = Robolectric.buildActivity(ChordMidiActivity::class.java, intent).setup()
        idle()
        val activity = controller.get()
        assertEquals("热门推荐 1", activity.findViewById<TextView>(R.id.songNameTv).text.toString())
        assertEquals("C调，120 BPM", activity.findViewById<TextView>(R.id.tonalityTv).text.toString())
        assertEquals(ChordTheory.diatonicChords.size, activity.findViewById<LinearLayout>(R.id.mMidiContainer).childCount)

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
