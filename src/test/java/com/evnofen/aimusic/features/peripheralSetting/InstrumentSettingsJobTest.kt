package com.evnofen.aimusic.features.peripheralSetting

import android.view.View
import android.widget.EditText
import com.evnofen.aimusic.InstrumentSession
import com.evnofen.aimusic.ble.client.connectInstrument
import com.evnofen.aimusic.ble.client.disconnectInstrument
import com.evnofen.aimusic.ble.client.idleUntil
import com.evnofen.aimusic.InstrumentSession.tap
import com.evnofen.aimusic.R
import com.evnofen.aimusic.debug.PresetEditManager
import com.evnofen.aimusic.flutter.MyFlutterBoostDelegate
import com.evnofen.aimusic.setting.bean.PreinstallConfig
import com.google.gson.Gson
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/** Settings screen and presets against the simulated instrument (BLE) and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class InstrumentSettingsJobTest {
    @Before
    fun connected() {
        InstrumentSession.signInWithConfig()
        connectInstrument()
    }

    @After
    fun disconnect() = disconnectInstrument()

    private fun settingsScreen() = Robolectric.buildActivity(PeripheralSettingActivity::class.java).setup().get()
        // The instrument's config comes back, its sounds named by the backend.
        .also { idleUntil { PeripheralSettingViewModel.notePresetLiveData.value != null } }

    @Test
    fun modeAndTapTempoGoToTheInstrument() {
        val screen = settingsScreen()
        tap(screen.findViewById(R.id.btnSet7Key))
        // Two taps with no gap between them give the wheel's fastest tempo.
        screen.findViewById<View>(R.id.btnTap).performClick()
        screen.findViewById<View>(R.id.btnTap).performClick()
        val instrument = PreinstallConfig.getInstance().config
        idleUntil { instrument.chordMode == 1 && instrument.bpm == 200 }
    }

    @Test
    fun savedPresetIsListedFromTheServer() {
        tap(settingsScreen().findViewById(R.id.layoutSavePreset))
        val dialog = ShadowDialog.getLatestDialog() as SavePresetDialog
        dialog.findViewById<EditText>(R.id.etSearch).setText("练习用")
        tap(dialog.findViewById(R.id.tvCancel))
        idleUntil { PeripheralSettingViewModel.userPresetListLiveData.value?.any { it.name == "练习用" } == true }
    }

    @Test
    fun presetEditorFromFlutterSavesTheInstrumentsPreset() {
        val preset = runBlocking { PresetEditManager.getDevicePresetConfig().configList!!.first() }
        // ARouter keeps the first test's Application; it starts screens from this one's.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication())
        MyFlutterBoostDelegate().pushNativeRoute(FlutterBoostRouteOptions.Builder().pageName("presetEdit")
            .arguments(mapOf("isDeivePreset" to "1", "devicePresetJson" to Gson().toJson(preset))).build())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val controller = Robolectric.buildActivity(PresetEditActivity::class.java, intent).setup()
        val editor = controller.get()
        idleUntil { CastTypePresetViewModel.notePreset.value?.notePresetExtVo?.resourceId == preset.note }
        tap(editor.findViewById(R.id.btnSet7Key))
        tap(editor.findViewById(R.id.tvSave))
        idleUntil { editor.isFinishing }
        controller.destroy()
        val saved = runBlocking { PresetEditManager.getDevicePresetConfig().configList!!.first { it.itemId == preset.itemId } }
        assertEquals(1, saved.chordMode)
        assertEquals(preset.joystickA, saved.joystickA)
        assertEquals(preset.note, saved.note)
    }
}
