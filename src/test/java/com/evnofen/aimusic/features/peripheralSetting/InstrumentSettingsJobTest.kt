package com.evnofen.aimusic.features.peripheralSetting

import android.app.Activity
import android.os.Looper
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.evnofen.aimusic.*
import com.evnofen.aimusic.InstrumentSession.tap
import com.evnofen.aimusic.ble.client.*
import com.evnofen.aimusic.ble.service.BLEPeripheral
import com.evnofen.aimusic.debug.PresetEditManager
import com.evnofen.aimusic.features.upgrade.PeripheralUpgradeActivity
import com.evnofen.aimusic.flutter.MyFlutterBoostDelegate
import com.evnofen.aimusic.flutter.containers.BaseBoostFlutterActivity
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetBpmReq
import com.evnofen.aimusic.proto.castModelPresetManager.bean.BpmInfo
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.*
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiStatusReq
import com.evnofen.aimusic.setting.bean.PreinstallConfig
import com.evnofen.aimusic.wifi.client.WifiSettingActivity
import com.google.gson.Gson
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/** Settings screens and presets against the simulated instrument (BLE) and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class InstrumentSettingsJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val instrument get() = PreinstallConfig.getInstance().config

    @Before
    fun connected() {
        InstrumentSession.signInWithConfig("device_upgrade_info" to """{"version":158,"versionName":"0.6.0.158"}""")
        connectInstrument()
        // ARouter keeps the first test's Application; it starts screens from this one's.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
    }

    @After
    fun disconnect() = disconnectInstrument()

    private fun settingsScreen() = Robolectric.buildActivity(PeripheralSettingActivity::class.java).setup().get()
        // The instrument's config comes back, its sounds named by the backend.
        .also { idleUntil { PeripheralSettingViewModel.notePresetLiveData.value != null } }

    /** The screen the app (or a Flutter page, through the app's delegate) opened next. */
    private fun next(type: Class<*>) = shadowOf(app).run {
        idleUntil { peekNextStartedActivity() != null }
        nextStartedActivity.also { assertEquals(type.name, it.component!!.className) }
    }

    private fun <T : Activity> opened(type: Class<T>) = Robolectric.buildActivity(type, next(type)).setup()

    private fun fromFlutter(page: String, vararg args: Pair<String, String>) =
        MyFlutterBoostDelegate().pushNativeRoute(FlutterBoostRouteOptions.Builder().pageName(page).arguments(mapOf(*args)).build())

    /** A tap far below (or above) the wheel's items turns it to its last (first) one; drawing runs computeScroll. */
    private fun turn(wheel: WheelView, y: Float = 9999f) {
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 0f, y, 0)) }
        repeat(40) { wheel.computeScroll(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }
    }

    @Test
    fun settingsScreenAndInstrumentFollowEachOther() {
        val screen = settingsScreen()
        val device = BleController.connectedDevice()!!
        assertEquals("声悦-" + (device.name ?: device.mac), screen.findViewById<TextView>(R.id.tvDeviceName).text.toString())
        // No Wi-Fi link to the instrument: the hint leads to its Wi-Fi setup.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tvWifiHint).visibility)
        tap(screen.findViewById(R.id.layoutWifi))
        next(WifiSettingActivity::class.java)
        // 7-key mode lists the instrument's seven chords.
        tap(screen.findViewById(R.id.btnSet7Key))
        val presets = screen.findViewById<RecyclerView>(R.id.rvPreset)
        idleUntil { instrument.chordMode == 1 && (presets.getChildAt(0) as? TextView)?.text?.isNotEmpty() == true }
        // Two taps with no gap between them give the fastest tempo; the wheels turned to 40 BPM and key B.
        repeat(2) { screen.findViewById<View>(R.id.btnTap).performClick() }
        idleUntil { instrument.bpm == 200 }
        turn(screen.findViewById(R.id.wheelBpm), -9999f)
        turn(screen.findViewById(R.id.wheelNote))
        idleUntil { instrument.bpm == 40 && instrument.tonality == 11 }
        // Changed on the instrument: the wheel, the 21-key grid and the drum sound (named by the backend) follow.
        BLEPeripheral.instance.sendProto(UpdateBpmReq().apply { bpm = 90 })
        BLEPeripheral.instance.sendProto(UpdateChordConfigModelReq().apply { model = 0 })
        BLEPeripheral.instance.sendProto(UpdateDrumReq().apply { midiList = listOf(40, 41) })
        idleUntil { screen.findViewById<WheelView>(R.id.wheelBpm).currentItem == 50 && screen.findViewById<View>(R.id.rvToneGrid).isShown &&
            PeripheralSettingViewModel.drumPresetLiveData.value?.itemId == "p_3_40_41" }
        // A tone cell opens its Flutter page with the cell's sound.
        tap(screen.findViewById(R.id.drivingToneItemCell4))
        assertEquals(Gson().toJson(PeripheralSettingViewModel.notePresetLiveData.value), next(BaseBoostFlutterActivity::class.java).getStringExtra("note"))
    }

    @Test
    fun savedPresetIsListedFromTheServerAndEditedThere() {
        val screen = settingsScreen()
        tap(screen.findViewById(R.id.layoutSavePreset))
        val dialog = ShadowDialog.getLatestDialog() as SavePresetDialog
        dialog.findViewById<EditText>(R.id.etSearch).setText("练习用")
        tap(dialog.findViewById(R.id.tvCancel))
        val vm = PeripheralSettingViewModel
        idleUntil { vm.userPresetListLiveData.value?.any { it.name == "练习用" } == true }
        // A Flutter page opens it in the editor; the server takes the edit and the editor closes.
        val ext = mapOf("joystickA" to vm.joystickAPreset, "joystickB" to vm.joystickBPreset, "drum" to vm.drumPreset, "note" to vm.notePreset)
            .mapValues { mapOf("presetVo" to it.value.value) } + mapOf("bpm" to 120, "tonality" to "C",
            "chordSeven" to vm.chordSevenValues.value!!.values, "chordTwentyOne" to vm.chordTwentyOneValues.value!!.values)
        val id = vm.userPresetListLiveData.value!!.first { it.name == "练习用" }.itemId
        fromFlutter("presetEdit", "userPresetJson" to Gson().toJson(mapOf("itemId" to id, "userMIPresetExtVo" to ext)))
        val editor = opened(PresetEditActivity::class.java)
        tap(editor.get().findViewById(R.id.tvSave))
        idleUntil { editor.get().isFinishing }
        editor.destroy()
        // Disconnect, confirmed.
        tap(screen.findViewById(R.id.tvDisconnect))
        shadowOf(Looper.getMainLooper()).idle()
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.llAgree))
        idleUntil { BleController.isDisconnected() && screen.isFinishing }
    }

    @Test
    fun presetEditorFromFlutterSetsChordsAndSavesTheInstrumentsPreset() {
        val preset = runBlocking { PresetEditManager.getDevicePresetConfig().configList!!.first() }
        fromFlutter("presetEdit", "isDeivePreset" to "1", "devicePresetJson" to Gson().toJson(preset))
        val controller = opened(PresetEditActivity::class.java)
        val editor = controller.get()
        idleUntil { CastTypePresetViewModel.notePreset.value?.notePresetExtVo?.resourceId == preset.note }
        // The instrument's tempo change in edit mode turns the editor's wheel.
        BLEPeripheral.instance.sendProto(UpdatePresetBpmReq().apply { bpmInfo = BpmInfo().apply { castType = 4; bpm = 90 } })
        idleUntil { editor.findViewById<WheelView>(R.id.wheelBpm).currentItem == 50 }
        // Chord key mapping: a chord of the 7-key list set on its wheel reaches the instrument.
        tap(editor.findViewById(R.id.tvSetupChord))
        val chords = opened(ChordSettingActivity::class.java).get()
        tap(chords.findViewById(R.id.btnSet7Key))
        val list = chords.findViewById<RecyclerView>(R.id.chordSevenRecyclerView)
        idleUntil { list.getChildAt(0) != null }
        val before = instrument.key7P1
        tap(list.getChildAt(0))
        turn((ShadowDialog.getLatestDialog() as PresetChordSettingDialog).findViewById(R.id.chordWheelView))
        idleUntil { instrument.key7P1 != before }
        chords.finish()
        tap(editor.findViewById(R.id.btnSet7Key))
        tap(editor.findViewById(R.id.tvSave))
        idleUntil { editor.isFinishing }
        controller.destroy()
        val saved = runBlocking { PresetEditManager.getDevicePresetConfig().configList!!.first { it.itemId == preset.itemId } }
        assertEquals(listOf(1, 90), listOf(saved.chordMode, saved.bpm))
        assertEquals(preset.joystickA, saved.joystickA)
        assertEquals(preset.note, saved.note)
    }

    @Test
    fun deviceSettingsFromFlutterShowAndSetTheInstrument() {
        fromFlutter("device_setting")
        val screen = opened(DeviceSettingsActivity::class.java).get()
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        // The instrument reports its battery, volume and Wi-Fi; its serial and older firmware came at connect.
        BLEPeripheral.instance.sendProto(UpdateElectricReq().apply { power = 80 })
        BLEPeripheral.instance.sendProto(UpdateVolumnReq().apply { volumn = 30 })
        BLEPeripheral.instance.sendProto(UpdateWifiStatusReq().apply {
            deviceWifiBean = DeviceWifiBean().apply { connectStatus = 1; wifiAccount = "Home-Net"; wifiPassword = "pw"; port = "8080" }
        })
        idleUntil { text(R.id.devicePowerText) == "80" && text(R.id.deviceVolumeText) == "30" && text(R.id.wifiName) == "Home-Net" }
        assertEquals("abc" to View.VISIBLE, text(R.id.deviceIdText) to screen.findViewById<View>(R.id.newVersionText).visibility)
        // Brightness, pick playing and fingerboard sound: selected once the instrument has taken them.
        listOf(R.id.tvDeviceBrightnessModeOutside, R.id.tvBopianyanzouOff, R.id.tvZhibanchuxianOff).forEach { id ->
            tap(screen.findViewById(id))
            idleUntil { screen.findViewById<View>(id).isSelected }
        }
        // Rename: the name passes the server's audit and is shown.
        tap(screen.findViewById(R.id.editNameImage))
        val rename = ShadowDialog.getLatestDialog()
        rename.findViewById<EditText>(R.id.etDeviceName).setText("我的吉他")
        tap(rename.findViewById(R.id.tvCancel))
        idleUntil { text(R.id.titleText) == "我的吉他" }
        tap(screen.findViewById(R.id.layoutCheckUpdate))
        next(PeripheralUpgradeActivity::class.java)
        tap(screen.findViewById(R.id.layoutWifi))
        next(WifiSettingActivity::class.java)
        // Factory reset: the instrument confirms and the screen closes.
        tap(screen.findViewById(R.id.layoutReset))
        idleUntil { screen.isFinishing }
    }
}
