/*
 * Runs the settings screen for a connected peripheral: device name, Wi‑Fi state, four tone cells,
 * BPM and key wheels, a 7/21‑key mode switch and preset lists. PeripheralSettingViewModel owns the
 * shared state as static LiveData. Its observers redraw the views, and wheel, tap and mode input
 * goes back through its update methods. Tone cells open Flutter pages with the current presets as
 * JSON, and an UpdateSelectToneEvent posted on EventBus writes into the same LiveData so the cells
 * redraw. onCreate injects route extras, registers for events, then runs initData before initView,
 * and onCleanup unregisters.
 */
package com.evnofen.aimusic.features.peripheralSetting

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.contrarywind.adapter.ArrayWheelAdapter
import com.google.gson.Gson
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ActivityHelper
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.utils.CustomLinearLayoutManager
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.base.bindClick
import com.evnofen.aimusic.base.observeWith
import com.evnofen.aimusic.bean.music.PresetTypeEnum
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import app.ui.binding.DrivingToneBinding
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterPage
import com.evnofen.aimusic.proto.deviceManager.WifiSettingService
import com.evnofen.aimusic.features.components.CommonBottomDialog
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.EventBusUtils
import com.evnofen.aimusic.utils.launch
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import com.evnofen.aimusic.wifi.client.WifiClientHandler
import com.evnofen.aimusic.wifi.client.WifiClientHelper
import com.evnofen.aimusic.features.peripheralSetting.PresetAdapter
import com.evnofen.aimusic.features.peripheralSetting.ToneGridAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import events.UpdateSelectToneEvent
import java.util.ArrayList

/**
 * ARouter route path for this screen; the isFirstConnectDevice extra is read from the same route's
 * arguments by inject in onCreate.
 */
@Route(path = "/evnofen/peripheral_setting")
class PeripheralSettingActivity : BaseActivity() {
    /**
     * Bound through DrivingToneBinding::bind and used only after setContentView in onCreate has
     * set the layout.
     */
    private val binding: DrivingToneBinding by viewBindingActivity(DrivingToneBinding::bind)
    private var presetAdapter: PresetAdapter? = null
    private var toneGridAdapter: ToneGridAdapter? = null
    private val TAG = "PeripheralSettingActivity"
    /**
     * Milliseconds of the previous btnTap press; starting at 0 makes the first tap's interval far
     * above 5 seconds, so the first tap only records a time.
     */
    private var lastTapTime =0L
    /**
     * Key labels for wheelNote, filled in initNoteWheel; a wheel index is passed unchanged as the
     * yiDiao index.
     */
    private var noteNames: List<String> = ArrayList()
    /**
     * BPM labels "40" to "200" (161 entries), so wheel index i stands for bpm 40 + i, e.g. index
     * 80 is 120.
     */
    private var hourOptions: MutableList<String> = ArrayList()

    /**
     * Filled by ARouter.inject from the route extra of this name; when true, initData checks
     * whether the device already has a Wi‑Fi account.
     */
    @Autowired(name = "isFirstConnectDevice")
    @JvmField
    var isFirstConnectDevice: Boolean =false





    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_peripheral_setting)
        // Must run before initData, which reads isFirstConnectDevice; without it the flag stays
        // false and the Wi‑Fi check never runs.
        ARouter.getInstance().inject(this)
        // Registered before init so events that arrive during setup reach onUpdateSelectTone. It
        // is paired with the unregister call in onCleanup.
        EventBusUtils.register(EventBus.getDefault(), this)
        initData()
        initView()
    }

    override fun onCleanup() {
        super.onCleanup()
        EventBusUtils.unregister(EventBus.getDefault(), this)
    }

    /**
     * Delivered on the main thread, so LiveData.value can be set directly here instead of through
     * postValue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateSelectTone(op: UpdateSelectToneEvent){
        // joystickIndex 1 updates joystick A and any other value updates B. The joystick preset is
        // stored even when null, while drum and note presets are only stored when non-null.
        if(op.presetType == PresetTypeEnum.JOYSTICK_PRESET.type){
            // joystickIndex is a Long, so it is compared with 1L.
            if(op.joystickIndex == 1L){
                PeripheralSettingViewModel.joystickALiveData.value = op.presetVo
            } else {
                PeripheralSettingViewModel.joystickBLiveData.value = op.presetVo
            }

        } else if(op.presetType == PresetTypeEnum.DRUM_PRESET.type){
            op.presetVo?.let { PeripheralSettingViewModel.drumPresetLiveData.value = op.presetVo }
        } else if(op.presetType == PresetTypeEnum.NOTE_PRESET.type){
            op.presetVo?.let { PeripheralSettingViewModel.notePresetLiveData.value = op.presetVo }
        }

    }

    /**
     * Appends each value from 40 to 200 inclusive to the hourOptions field and returns that same
     * list; initBpmWheel calls it once before building the wheel adapter.
     */
    private fun getHourOptions(): List<String> {
        for (i in 40..200) {
            hourOptions.add(i.toString())
        }
        return hourOptions
    }

    private fun initBpmWheel() {
        getHourOptions()

        // The adapter shows hourOptions[i] at index i, which gives the bpm - 40 index mapping used
        // by the tap button and the bpm observer.
        binding.wheelBpm.adapter = ArrayWheelAdapter(hourOptions)
        binding.wheelBpm.setCyclic(false)

        binding.wheelBpm.setLineSpacingMultiplier(2.0f)
        binding.wheelBpm.setDividerColor(Color.TRANSPARENT) // 透明

        binding.wheelBpm.setItemsVisibleCount(3)
        binding.wheelBpm.setTextSize(20f)

        binding.wheelBpm.setTextColorCenter(Color.parseColor("#ffffff"))


        binding.wheelBpm.setTextColorOut(Color.parseColor("#6d6d6d"))


        // Turns the selected label back into a number, e.g. index 80 gives "120" and
        // updateBpm(120).
        binding.wheelBpm.setOnItemSelectedListener { index ->
            val selectedHour = hourOptions[index]
            PeripheralSettingViewModel.updateBpm(selectedHour.toInt())
            "当前选中项: $selectedHour"
        }

    }

    /**
     * Starts the ViewModel's preset config and user preset requests, then binds each preset
     * LiveData to its fixed cell: joystick A to cell 0, joystick B to 1, drum to 2, note to 3.
     */
    private fun initData() {
        PeripheralSettingViewModel.requestPreSetConfig()
        PeripheralSettingViewModel.refreshUserMIPresets()

        PeripheralSettingViewModel.joystickALiveData.observeWith(this) { data ->
            EventBusUtils.runOnUi(this) {
                binding.drivingToneItemCell1.bindPreset(0, data)
            }

        }
        PeripheralSettingViewModel.joystickBLiveData.observeWith(this) { data ->
            EventBusUtils.runOnUi(this) {
                binding.drivingToneItemCell2.bindPreset(1, data)
            }
        }
        PeripheralSettingViewModel.drumPresetLiveData.observeWith(this) { data ->
            EventBusUtils.runOnUi(this) {
                binding.drivingToneItemCell3.bindPreset(2, data)
            }
        }
        PeripheralSettingViewModel.notePresetLiveData.observeWith(this) { data ->
            EventBusUtils.runOnUi(this) {
                binding.drivingToneItemCell4.bindPreset(3, data)
            }
        }


        // Only on a first connection: if the device answers and reports a null or empty Wi‑Fi
        // account, the Wi‑Fi setting page opens; a null reply does nothing.
        if (isFirstConnectDevice) {
            launch {
                val result = WifiSettingService.queryWifiInfoReq()
                if (result != null) {
                    if (result.wifiAccount.isNullOrEmpty()) RouteNavigator.navigate("/evnofen/ble_scan/wifi_setting")
                } }
        }
    }

    /**
     * The device name is built by string concatenation, which the suppressed lint check flags.
     */
    @SuppressLint("SetTextI18n")
    private fun initView() {
        ActivityHelper.setup(this)
        initBpmWheel()
        initNoteWheel()
        binding.btnClose.bindClick { finish() }
        // Falls back from the device name to its MAC, then to an empty string, so with no
        // connected device only the prefix is shown.
        binding.tvDeviceName.text =
            "声悦-" + (BleController.connectedDevice()?.name
                ?: BleController.connectedDevice()?.mac
                        ?: "")
        // Connected shows the SSID and hides the hint; any other status hides the SSID and shows
        // the hint.
        WifiClientHandler.connectStatusLiveData.observeWith(this) { it ->
            EventBusUtils.runOnUi(this) {
                if (it == ConnectStatusEnum.Connected) {

                    binding.layoutWifiConnected.visibility = View.VISIBLE

                    binding.tvWifiHint.visibility = View.GONE
                    binding.tvWifiName.visibility = View.VISIBLE
                    // currentSsid may be null, in which case the label is blank.
                    binding.tvWifiName.text = WifiClientHelper.currentSsid ?: ""

                } else {
                    binding.layoutWifiConnected.visibility = View.GONE

                    binding.tvWifiName.visibility = View.GONE
                    binding.tvWifiHint.visibility = View.VISIBLE


                }
            }

        }

        binding.layoutWifi.bindClick {
            RouteNavigator.navigate("/evnofen/ble_scan/wifi_setting")
        }


        //断开连接
        binding.tvDisconnect.bindClick {
            // Suspends on the confirmation dialog; only a true result disconnects BLE, stores
            // BLE_AUTO_CONNECT as false and closes this screen.
            launchMainFromContext {
                val result = CommonBottomDialog.show(this@PeripheralSettingActivity,
                    title = "提示",
                    subTitle = "确定要断开连接吗？",
                    confirmText = "确定",
                    cancelText = "取消"
                )

                if (result) {
                    BleController.disconnect()
                    DatastoreHelper.getInstance().put(DataStoreEnum.BLE_AUTO_CONNECT, false, true)
                    finish()
                }
            }
        }

        //--------预设列表start------
        val linearLayoutManager = CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        presetAdapter = PresetAdapter(this)

        binding.rvPreset.layoutManager = linearLayoutManager
        // Rows of the preset list are separated by 8dp.
        binding.rvPreset.addItemDecoration(HorizontalDividerDecoration(ScreenUtils.dp2px(8), 0))
        binding.rvPreset.adapter = presetAdapter
        //------预设列表end-------------

        //--------全按列表start--------
        val gridLayoutManager = GridLayoutManager(this, 3)
        ScreenUtils.dp2px(8)

        // Three columns share the screen width minus 56dp, e.g. a 1080px screen at density 3 gives
        // (1080 − 168) / 3 = 304px per item.
        val itemWidth = ((ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(56)).toFloat() / 3).toInt()

        binding.rvToneGrid.layoutManager = gridLayoutManager
        // The span count of 3 matches the GridLayoutManager's.
        binding.rvToneGrid.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                8, false
            )
        )
        toneGridAdapter = ToneGridAdapter(this, itemWidth)
        binding.rvToneGrid.adapter = toneGridAdapter

        // The mode goes to the instrument; is7ModelLiveData then switches between the preset list
        // and the tone grid.
        binding.btnSet7Key.bindClick {
            //7键模式
            PeripheralSettingViewModel.updateModel(true)
        }
        binding.btnSet21Key.bindClick {
            //21键模式
            PeripheralSettingViewModel.updateModel(false)
        }
        // true selects 7‑key mode, which highlights btnSet7Key and shows the preset list; false
        // highlights btnSet21Key and shows the tone grid instead.
        PeripheralSettingViewModel.is7ModelLiveData.observeWith(this) { it ->
            EventBusUtils.runOnUi(this) {
                if (it) {
                    binding.btnSet7Key.setBackgroundResource(R.drawable.bg_10_fff)
                    binding.btnSet21Key.setBackgroundResource(0)
                    binding.rvPreset.visibility = View.VISIBLE
                    binding.rvToneGrid.visibility = View.GONE
                    binding.btnSet7Key.setTextColor("#333333".toColorInt())
                    binding.btnSet21Key.setTextColor("#ffffff".toColorInt())
                } else {
                    binding.btnSet7Key.setBackgroundResource(0)
                    binding.btnSet21Key.setBackgroundResource(R.drawable.bg_10_fff)
                    binding.rvPreset.visibility = View.GONE
                    binding.rvToneGrid.visibility = View.VISIBLE
                    binding.btnSet21Key.setTextColor("#333333".toColorInt())
                    binding.btnSet7Key.setTextColor("#ffffff".toColorInt())
                }
            }

        }

        // Lets both lists pass nested scrolls to their parent.
        binding.rvPreset.setNestedScrollingEnabled(true)
        binding.rvToneGrid.setNestedScrollingEnabled(true)


        //点击滚动调音value
        binding.btnTap.setOnClickListener {
            "btnTap click:" + System.currentTimeMillis()
            // Tap tempo: the gap since the last tap, in seconds, becomes bpm = 60 / gap, truncated
            // and clamped to 40..200. Taps 0.5s apart give 120 and wheel index 80; 2s apart give
            // 30, raised to 40; two taps in the same millisecond give 60 / 0 = Infinity, which
            // toInt turns into Int.MAX_VALUE and the clamp lowers to 200.
            val currentTime = System.currentTimeMillis()
            //获取按钮点击间隔时间
            val diff = (currentTime - lastTapTime) / 1000.0f
            // A gap over 5 seconds leaves BPM unchanged; that tap only starts a new measurement.
            if (diff  <= 5.0f){
                "btnTap diff:$diff"
                //获取每分的bpm
                var bpm = (60 / diff).toInt()
                if (bpm > 200) bpm = 200
                //最少是40bpm
                if (bpm < 40) bpm = 40
                binding.wheelBpm.currentItem = bpm - 40
                PeripheralSettingViewModel.updateBpm(bpm)
            }
            // Recorded on every tap, including ignored ones, so each interval runs from the tap
            // just before it.
            lastTapTime = System.currentTimeMillis()
        }
        PeripheralSettingViewModel.bpmLiveData.observeWith(this) { bpm ->
            // -1 (not loaded yet) and other values outside 40..200 leave the wheel where it is.
            if (bpm != null && bpm in 40..200) binding.wheelBpm.currentItem = bpm - 40
        }
        // A null or negative index leaves the key wheel where it is.
        PeripheralSettingViewModel.yiDiaoLiveData.observeWith(this) { yiDiaoIndex ->
            if (yiDiaoIndex != null && yiDiaoIndex >= 0) binding.wheelNote.currentItem = yiDiaoIndex
        }

        // Opens the Flutter configuration manager page.
        binding.layoutMangerPreset.bindClick {
            FlutterBootsHelper.openPage(this@PeripheralSettingActivity,
                FlutterPage.ConfigManagerPage.value)
        }


        // Cells 0 and 1 both send each joystick preset that is present as Gson JSON under
        // joystick1 and joystick2; they differ only in selectedIndex, and a null preset leaves its
        // key out.
        binding.drivingToneItemCell1.bindClick {
            val params: MutableMap<String, Any?>  = mutableMapOf()
            params["selectedIndex"] =0
            PeripheralSettingViewModel.joystickALiveData.getValue()?.let {
                val data = Gson().toJson(it)
                params["joystick1"] = data
            }
            PeripheralSettingViewModel.joystickBLiveData.getValue()?.let {
                val data = Gson().toJson(it)
                params["joystick2"] = data
            }
            FlutterBootsHelper.openPageWhenEngineReady(this@PeripheralSettingActivity, FlutterPage.joystickToneSettingPage, params)
        }
        binding.drivingToneItemCell2.bindClick {
            val params: MutableMap<String, Any?>  = mutableMapOf()
            params["selectedIndex"] =1
            PeripheralSettingViewModel.joystickALiveData.getValue()?.let {
                val data = Gson().toJson(it)
                params["joystick1"] = data
            }
            PeripheralSettingViewModel.joystickBLiveData.getValue()?.let {
                val data = Gson().toJson(it)
                params["joystick2"] = data
            }
            FlutterBootsHelper.openPageWhenEngineReady(this@PeripheralSettingActivity, FlutterPage.joystickToneSettingPage, params)
        }
        // The drum JSON is added only when a drum preset exists, but isBass is always sent.
        binding.drivingToneItemCell3.bindClick {
            val params: MutableMap<String, Any?>  = mutableMapOf()
            PeripheralSettingViewModel.drumPresetLiveData.getValue()?.let {
                val data = Gson().toJson(it)
                params["drum"] = data
            }
            params["isBass"] = PeripheralSettingViewModel.isBassEnabled()
            FlutterBootsHelper.openPageWhenEngineReady(this@PeripheralSettingActivity, FlutterPage.drumToneSettingPage, params)
        }

        // With no note preset the page opens with an empty parameter map.
        binding.drivingToneItemCell4.bindClick {
            val params: MutableMap<String, Any?>  = mutableMapOf()

            PeripheralSettingViewModel.notePresetLiveData.getValue()?.let {
                val data = Gson().toJson(it)
                params["note"] = data
            }
            FlutterBootsHelper.openPageWhenEngineReady(this@PeripheralSettingActivity, FlutterPage.noteToneSettingPage, params)
        }

        // Opens the dialog for saving the current settings as a preset.
        binding.layoutSavePreset.bindClick {
            val dlg = SavePresetDialog(this@PeripheralSettingActivity)
            dlg.show()
        }
    }

    /**
     * Fills wheelNote from the ViewModel's note names; each selection passes its index to
     * updateYiDiaoIndex, the same index the yiDiao observer sets back on the wheel.
     */
    private fun initNoteWheel() {


        noteNames = PeripheralSettingViewModel.getNoteNames()
        binding.wheelNote.adapter = ArrayWheelAdapter(noteNames)
        binding.wheelNote.setCyclic(false)

        binding.wheelNote.setLineSpacingMultiplier(2.0f)
        binding.wheelNote.setDividerColor(Color.TRANSPARENT) // 透明

        binding.wheelNote.setItemsVisibleCount(3)
        binding.wheelNote.setTextSize(20f)

        binding.wheelNote.setTextColorCenter(Color.parseColor("#ffffff"))


        binding.wheelNote.setTextColorOut(Color.parseColor("#6d6d6d"))


        binding.wheelNote.setOnItemSelectedListener { index ->
            val selectedHour = noteNames[index]
            "调性: $selectedHour"
            PeripheralSettingViewModel.updateYiDiaoIndex(index)
        }

    }
}
