/*
 * Drives a test panel that sends hand-built protocol requests to a connected device, either
 * directly through BLEPeripheral.sendProto, through BleSendDataHelper's queue or request/response
 * calls, or over WifiRequestSender. onCreate wires each button to one fixed request and then
 * builds six wheel pickers, each of whose selected index is mapped back through a value list and
 * sent as a device update. PreinstallConfig is the shared state: the wheels write its LiveData and
 * its level and index fields, and observers move the wheels to match. The binding may only be read
 * after setContentView, and the value lists must be filled before the wheels' listeners can fire.
 */
package com.evnofen.aimusic.test.proto

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.ble.service.BLEPeripheral
import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.common.multistate.ActivityBindingUtil
import com.evnofen.aimusic.common.multistate.ViewBindingProperty
import app.ui.binding.TestPanelBinding
import com.evnofen.aimusic.features.chord.ChordTheory
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterPage
import com.evnofen.aimusic.proto.appInfoManager.DisconnectReq
import com.evnofen.aimusic.proto.appInfoManager.QueryAppInfoReq
import com.evnofen.aimusic.proto.appInfoManager.QueryAppInfoRsp
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetBpmReq
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetYidiaoReq
import com.evnofen.aimusic.proto.castModelPresetManager.bean.BpmInfo
import com.evnofen.aimusic.proto.castModelPresetManager.bean.TonalityInfo
import com.evnofen.aimusic.proto.cmd.TestCmdEnum
import com.evnofen.aimusic.proto.common.RequestType
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetPreSetConfigReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.OnTouchChangeReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateBpmReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateChordConfigModelReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateDrumReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateElectricReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick1StyleReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick2StyleReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateSingleToneModelToneReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateVolumnReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateYiDiaoReq
import com.evnofen.aimusic.proto.pressureConfig.OnFingerPressureChangeReq
import com.evnofen.aimusic.proto.pressureConfig.OnSingleTonePressureChangeReq
import com.evnofen.aimusic.proto.test.TestCancelReq
import com.evnofen.aimusic.test.TestReq
import com.evnofen.aimusic.setting.bean.PreinstallConfig
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.wifi.service.WifiRequestSender
import kotlinx.coroutines.Job
import com.contrarywind.adapter.ArrayWheelAdapter

/**
 * Registers the activity with ARouter under this path, so it is opened by route rather than by
 * class.
 */
@Route(path = "/evnofen/ble_scan/proto_test2")
class ProtoTestSendToAppActivity : BaseActivity() {
    /**
     * Log tag used by every AppLogger call in this activity.
     */
    val tag = "ProtoTestSendToAppActivity"

    /**
     * Binds lazily from the activity's root view, so it must first be read only after
     * setContentView has run in onCreate.
     */
    private val binding by ViewBindingProperty { activity: ProtoTestSendToAppActivity ->
        TestPanelBinding.bind(ActivityBindingUtil.getRootView(activity))
    }

    /**
     * Holds the coroutine started by btnFingerTouch2, so a later click can cancel a run that is
     * still sending before starting a new one.
     */
    var job: Job? = null

    /**
     * Shared by the main and cast BPM wheels; generateBpmValues clears and refills it, so both
     * handlers index into the same 40..240 strings.
     */
    private var bpmValues = mutableListOf<String>()

    /**
     * Reassigned by both tonality setups; after onCreate it is the list from setupTonalityWheel,
     * which has the same chromatic-scale contents, so an index from either wheel reads the same
     * name.
     */
    private var tonalityValues = mutableListOf<String>()

    /**
     * Filled once by generatePowerValues with "0" through "100", so an index and its value are
     * equal.
     */
    private var powerValues = mutableListOf<String>()

    /**
     * Filled once by generateVolumeValues with "0" through "80", so an index and its value are
     * equal.
     */
    private var volumeValues = mutableListOf<String>()

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any binding access below.
        setContentView(R.layout.activity_proto_test_2)

        // Keep the parent from intercepting touches while the wheel is dragged
        binding.castTypeBpmWheelView.setOnTouchListener { v, event ->
            when (event.action) {
                // Both branches return false, so the wheel still receives and handles the gesture
                // itself; only the parent is told to stop or resume intercepting.
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    false
                }

                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                    false
                }

                else -> false
            }
        }

        // Same touch guard as the cast BPM wheel, applied to the cast tonality wheel.
        binding.castTypeTonalityWheelView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    false
                }

                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                    false
                }

                else -> false
            }
        }

        binding.btnFingerTouch.setDefaultThrottledClickListener {
            // Builds three random positions, each in 0..20 inclusive, so duplicates such as [4, 4,
            // 17] can occur; model is fixed at 0.
            ScopeLauncher.launchIo {
                val req = OnTouchChangeReq()
                val list = mutableListOf<Int>()
                req.model = 0
                for (index in 0..2) {
                    val position = (0..20).random()
                    list.add(position)
                }
                req.positionList = list
                AppLogger.logWarn(tag, "btnFingerTouch:${req.positionList}")
                BLEPeripheral.instance.sendProto(req)
            }
        }

        binding.btnFingerTouch2.setDefaultThrottledClickListener {
            // Cancelling first keeps two runs from interleaving their position lists.
            job?.cancel()
            var index = 0
            job = ScopeLauncher.launchIo {
                // Sends 11 frames back to back with no delay. Because index cycles 0..6, offset
                // always equals index, and the frames are [0,7,14], [1,8,15] up to [6,13,20], then
                // [0,7,14] through [3,10,17].
                repeat(11) {
                    val req = OnTouchChangeReq()
                    req.model = 0

                    val offset = index % 21
                    req.positionList = mutableListOf(offset, offset + 7, offset + 14)

                    // Wrapping after 6 keeps offset + 14 at most 20.
                    index = if (index >= 6) 0 else index + 1
                    AppLogger.logWarn(tag, "btnFingerTouch:${req.positionList}")
                    BLEPeripheral.instance.sendProto(req)
                }
            }
        }

        binding.btnCleanFingerTouch.setDefaultThrottledClickListener {
            // Sent synchronously on the click thread with an empty position list, unlike the two
            // handlers above, which launch on IO.
            val req = OnTouchChangeReq()
            req.model = 0
            req.positionList = mutableListOf()
            BLEPeripheral.instance.sendProto(req)
        }

        // Captured by the click lambda and reset to 0 if the activity is recreated. It is
        // incremented before use, so the first click loads preset 1 and the second loads preset 2.
        var presetIndex = 0
        binding.btnPreSet.setDefaultThrottledClickListener {
            presetIndex++
            PreinstallConfig.instance.initData(presetIndex)
            ScopeLauncher.launchIo {
                // Enqueues the config only after initData has rebuilt it for the new index.
                BleSendDataHelper.instance.enqueue(PreinstallConfig.instance.config)
            }
        }

        // btnSet7Model sends model 1, while btnSet21Model below sends model 0.
        binding.btnSet7Model.setDefaultThrottledClickListener {
            val req = UpdateChordConfigModelReq()
            req.model = 1
            BLEPeripheral.instance.sendProto(req)
        }

        binding.btnSet21Model.setDefaultThrottledClickListener {
            val req = UpdateChordConfigModelReq()
            req.model = 0
            BLEPeripheral.instance.sendProto(req)
        }

        binding.btnSetBpm.setDefaultThrottledClickListener {
            val req = UpdateBpmReq()
            req.bpm = 100
            BLEPeripheral.instance.sendProto(req)
        }

        binding.btnSetSingleTone.setDefaultThrottledClickListener {
            val req = UpdateSingleToneModelToneReq()
            req.midi = 2016
            BLEPeripheral.instance.sendProto(req)
        }

        binding.btnBoPian1.setDefaultThrottledClickListener {
            val req = UpdatePick1StyleReq()
            req.midiList = listOf(1366, 1367, 1368)
            BLEPeripheral.instance.sendProto(req)
        }

        binding.btnBoPian2.setDefaultThrottledClickListener {
            val req = UpdatePick2StyleReq()
            req.midiList = listOf(1289)
            BLEPeripheral.instance.sendProto(req)
        }

        binding.btnDrum.setDefaultThrottledClickListener {
            val req = UpdateDrumReq()
            req.midiList = listOf(2263, 2264, 2265)
            BLEPeripheral.instance.sendProto(req)
        }

        binding.btnTonality.setDefaultThrottledClickListener {
            val req = UpdateYiDiaoReq()
            req.value = 1
            BLEPeripheral.instance.sendProto(req)
        }

        // Waits in the IO coroutine for the reply tagged TestRspCMD; the returned value is not
        // used.
        binding.btnTest.setDefaultThrottledClickListener {
            ScopeLauncher.launchIo {
                BleSendDataHelper.instance.sendReqWithRsp(
                    TestReq(),
                    TestCmdEnum.TestRspCMD.cmd
                )
            }
        }

        binding.btnTest2.setDefaultThrottledClickListener {
            // 0..100 is inclusive, so 101 separate coroutines each enqueue one GetPreSetConfigReq,
            // with no ordering guaranteed between them.
            for (i in 0..100) {
                ScopeLauncher.launchIo {
                    BleSendDataHelper.instance.enqueue(GetPreSetConfigReq())
                }
            }
        }

        binding.btnTest3.setDefaultThrottledClickListener {
            // Enqueued directly from the click handler, without a coroutine.
            BleSendDataHelper.instance.enqueue(DisconnectReq())
        }

        binding.btnTestAiWork.setDefaultThrottledClickListener {
            FlutterBootsHelper.openPageByUrlWhenEngineReady(
                this, FlutterPage.AiWorkTestPannelPage.value
            )
        }

        binding.btnTest5.setDefaultThrottledClickListener {
            // Five pressure updates are sent in this order from the click thread: finger positions
            // 0, 1 and 22, then single-tone positions 0 and 5.
            BLEPeripheral.instance.sendProto(OnFingerPressureChangeReq().apply {
                position=0
                value=100
            })
            BLEPeripheral.instance.sendProto(OnFingerPressureChangeReq().apply {
                position=1
                value=101
            })
            BLEPeripheral.instance.sendProto(OnFingerPressureChangeReq().apply {
                position=22
                value=102
            })
            BLEPeripheral.instance.sendProto(OnSingleTonePressureChangeReq().apply {
                position=0
                value=103
            })
            BLEPeripheral.instance.sendProto(OnSingleTonePressureChangeReq().apply {
                position=5
                value=105
            })
        }

        binding.bntQueryAppInfo.setDefaultThrottledClickListener {
            ScopeLauncher.launchIo {
                // Suspends until the reply arrives, then decodes it into QueryAppInfoRsp with
                // fromResponseWrap and logs it as JSON.
                val result = BleSendDataHelper.instance.sendReqWithRsp(
                    QueryAppInfoReq(), TestCmdEnum.TestRspCMD.cmd
                )
                val appInfo = QueryAppInfoRsp()
                appInfo.fromResponseWrap(result)
                AppLogger.logWarn(tag, "queryAppInfo:${Gson().toJson(appInfo)}")
            }
        }

        binding.btnWifiSend.setDefaultThrottledClickListener {
            ScopeLauncher.launchIo {
                // Goes over WifiRequestSender instead of BLE, tagged with RequestType.F1F8.
                WifiRequestSender.sendWifiRequest(
                    TestCancelReq(), type = RequestType.F1F8
                )
            }
        }

        // The wheels and their adapters are built before any currentItem is set below.
        setupBpmWheel()
        setupPresetTonalityWheel()
        setupPowerWheel()
        setupVolumeWheel()
        setupCastBpmWheel()
        setupTonalityWheel()

        // Wheel items start at 40 BPM
        PreinstallConfig.instance.bpmLiveData.observeInContext(this) { bpm ->
            binding.wheelView.currentItem = bpm - 40
        }

        // Tonality is stored as a chromatic-scale index, so it maps straight to a wheel position.
        PreinstallConfig.instance.tonalityLiveData.observeInContext(this) { tonality ->
            binding.tonalityWheelView.currentItem = tonality
        }

        // The level is used directly as the index because powerValues maps index i to value i; a
        // level outside 0..100 has no matching item.
        binding.powerWheelView.currentItem = PreinstallConfig.instance.level

        // The switch state is set before its listener is attached below, so restoring it sends no
        // UpdateElectricReq.
        if (PreinstallConfig.instance.index == 1) {
            binding.switchEnable.isChecked = true
        } else {
            binding.switchEnable.isChecked = false
        }

        binding.switchEnable.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                PreinstallConfig.instance.index = 1
            } else {
                PreinstallConfig.instance.index = 0
            }
            // Each toggle sends the current level together with the new index; for example, level
            // 60 switched on gives power 60 and isCharge 1.
            BleSendDataHelper.instance.enqueue(UpdateElectricReq().apply {
                power = PreinstallConfig.instance.level
                isCharge = PreinstallConfig.instance.index
            })
        }
    }

    /**
     * Index i maps to BPM i + 40, the inverse of the bpmLiveData observer in onCreate.
     */
    fun setupBpmWheel() {
        generateBpmValues()
        val adapter = ArrayWheelAdapter(bpmValues)
        binding.wheelView.adapter = adapter
        binding.wheelView.isCyclic = false
        binding.wheelView.setLineSpacingMultiplier(2.0f)
        binding.wheelView.setDividerColor(Color.TRANSPARENT)
        binding.wheelView.setItemsVisibleCount(3)
        binding.wheelView.setTextSize(20f)
        binding.wheelView.setTextColorCenter(Color.parseColor("#ffffff"))
        binding.wheelView.setTextColorOut(Color.parseColor("#6d6d6d"))
        binding.wheelView.setOnItemSelectedListener { index: Int ->
            onBpmSelected(index)
        }
    }

    /**
     * Picks on this wheel go through onSingleToneSelected, which updates tonalityLiveData, not
     * through the cast-preset path.
     */
    fun setupPresetTonalityWheel() {
        tonalityValues = ChordTheory.chromaticScale.toMutableList()
        val adapter = ArrayWheelAdapter(tonalityValues)
        binding.tonalityWheelView.adapter = adapter
        binding.tonalityWheelView.isCyclic = false
        binding.tonalityWheelView.setLineSpacingMultiplier(2.0f)
        binding.tonalityWheelView.setDividerColor(Color.TRANSPARENT)
        binding.tonalityWheelView.setItemsVisibleCount(3)
        binding.tonalityWheelView.setTextSize(20f)
        binding.tonalityWheelView.setTextColorCenter(Color.parseColor("#ffffff"))
        binding.tonalityWheelView.setTextColorOut(Color.parseColor("#6d6d6d"))
        binding.tonalityWheelView.setOnItemSelectedListener { index: Int ->
            onSingleToneSelected(index)
        }
    }

    /**
     * Picks go to onPowerSelected, which stores the value as PreinstallConfig.level before sending
     * it.
     */
    fun setupPowerWheel() {
        generatePowerValues()
        val adapter = ArrayWheelAdapter(powerValues)
        binding.powerWheelView.adapter = adapter
        binding.powerWheelView.isCyclic = false
        binding.powerWheelView.setLineSpacingMultiplier(2.0f)
        binding.powerWheelView.setDividerColor(Color.TRANSPARENT)
        binding.powerWheelView.setItemsVisibleCount(3)
        binding.powerWheelView.setTextSize(20f)
        binding.powerWheelView.setTextColorCenter(Color.parseColor("#ffffff"))
        binding.powerWheelView.setTextColorOut(Color.parseColor("#6d6d6d"))
        binding.powerWheelView.setOnItemSelectedListener { index: Int ->
            onPowerSelected(index)
        }
    }

    /**
     * Picks go to onVolumeSelected, which sends the value without storing it in PreinstallConfig.
     */
    fun setupVolumeWheel() {
        generateVolumeValues()
        val adapter = ArrayWheelAdapter(volumeValues)
        binding.volumnWheelView.adapter = adapter
        binding.volumnWheelView.isCyclic = false
        binding.volumnWheelView.setLineSpacingMultiplier(2.0f)
        binding.volumnWheelView.setDividerColor(Color.TRANSPARENT)
        binding.volumnWheelView.setItemsVisibleCount(3)
        binding.volumnWheelView.setTextSize(20f)
        binding.volumnWheelView.setTextColorCenter(Color.parseColor("#ffffff"))
        binding.volumnWheelView.setTextColorOut(Color.parseColor("#6d6d6d"))
        binding.volumnWheelView.setOnItemSelectedListener { index: Int ->
            onVolumeSelected(index)
        }
    }

    /**
     * Shares bpmValues with setupBpmWheel and refills it with the same 40..240 run.
     */
    fun setupCastBpmWheel() {
        generateBpmValues()
        val adapter = ArrayWheelAdapter(bpmValues)
        binding.castTypeBpmWheelView.adapter = adapter
        binding.castTypeBpmWheelView.isCyclic = false
        binding.castTypeBpmWheelView.setLineSpacingMultiplier(2.0f)
        binding.castTypeBpmWheelView.setDividerColor(Color.TRANSPARENT)
        binding.castTypeBpmWheelView.setItemsVisibleCount(3)
        binding.castTypeBpmWheelView.textSize = 20f
        binding.castTypeBpmWheelView.setTextColorCenter(Color.parseColor("#ffffff"))
        binding.castTypeBpmWheelView.setTextColorOut(Color.parseColor("#6d6d6d"))
        binding.castTypeBpmWheelView.setOnItemSelectedListener { index: Int ->
            onCastBpmSelected(index)
        }
    }

    /**
     * Replaces tonalityValues with a fresh copy of the chromatic scale; picks here go to
     * onTonalityPresetSelected.
     */
    fun setupTonalityWheel() {
        tonalityValues = ChordTheory.chromaticScale.toMutableList()
        val adapter = ArrayWheelAdapter(tonalityValues)
        binding.castTypeTonalityWheelView.adapter = adapter
        binding.castTypeTonalityWheelView.isCyclic = false
        binding.castTypeTonalityWheelView.setLineSpacingMultiplier(2.0f)
        binding.castTypeTonalityWheelView.setDividerColor(Color.TRANSPARENT)
        binding.castTypeTonalityWheelView.setItemsVisibleCount(3)
        binding.castTypeTonalityWheelView.textSize = 20f
        binding.castTypeTonalityWheelView.setTextColorCenter(Color.parseColor("#ffffff"))
        binding.castTypeTonalityWheelView.setTextColorOut(Color.parseColor("#6d6d6d"))
        binding.castTypeTonalityWheelView.setOnItemSelectedListener { index: Int ->
            onTonalityPresetSelected(index)
        }
    }

    /**
     * Refills bpmValues in place. Each call leaves 201 entries, "40" at index 0 and "240" at its
     * last.
     */
    private fun generateBpmValues(): MutableList<String> {
        bpmValues.clear()
        for (i in 40..240) {
            bpmValues.add(i.toString())
        }
        return bpmValues
    }

    /**
     * Appends without clearing, unlike generateBpmValues; after its single call from
     * setupPowerWheel, the list holds 101 entries.
     */
    fun generatePowerValues(): MutableList<String> {
        for (i in 0..100) {
            powerValues.add(i.toString())
        }
        return powerValues
    }

    /**
     * Appends 81 entries, "0" to "80", without clearing.
     */
    fun generateVolumeValues(): MutableList<String> {
        for (i in 0..80) {
            volumeValues.add(i.toString())
        }
        return volumeValues
    }

    private fun onBpmSelected(index: Int) {
        // For example, index 60 gives "100", which is both stored and sent as 100.
        val selectedValue = bpmValues[index]

        // bpmLiveData is updated before the request is queued. Its observer moves binding.wheelView to
        // the same index.
        PreinstallConfig.instance.bpmLiveData.value = selectedValue.toInt()

        BleSendDataHelper.instance.enqueue(UpdateBpmReq().apply {
            this.bpm = selectedValue.toInt()
        })
    }

    private fun onTonalityPresetSelected(index: Int) {
        val selectedValue = tonalityValues[index]

        // The index is sent twice: once here as UpdateYiDiaoReq through the queue, and once below
        // inside a TonalityInfo with castType 4.
        BleSendDataHelper.instance.enqueue(UpdateYiDiaoReq().apply {
            this.value = index
        })

        val info = TonalityInfo()
        info.castType = 4
        info.tonality = index
        // The preset request goes from a main-thread coroutine tied to this activity, with
        // CheckTypeEnum.Null and EncryptTypeEnum.NO_ENCRYPT_NO_GZIP, rather than through enqueue.
        ScopeLauncher.launchMainFromContext(this) {
            BleSendDataHelper.instance.sendReq(
                UpdatePresetYidiaoReq().apply {
                    tonalityInfo = info
                }, checkTypeEnum = CheckTypeEnum.Null, encryptType = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP
            )
        }
    }

    private fun onSingleToneSelected(index: Int) {
        val selectedValue = tonalityValues[index]

        // Triggers the tonalityLiveData observer registered in onCreate, which sets
        // tonalityWheelView to this same index.
        PreinstallConfig.instance.tonalityLiveData.value = index

        BleSendDataHelper.instance.enqueue(UpdateYiDiaoReq().apply {
            this.value = index
        })
    }

    private fun onPowerSelected(index: Int) {
        val selectedValue = powerValues[index]

        // The level is stored before the request is built, so this request and later switch
        // toggles carry it together with the current index.
        PreinstallConfig.instance.level = selectedValue.toInt()

        BleSendDataHelper.instance.enqueue(UpdateElectricReq().apply {
            power = PreinstallConfig.instance.level
            isCharge = PreinstallConfig.instance.index
        })
    }

    private fun onVolumeSelected(index: Int) {
        val selectedValue = volumeValues[index]

        // For example, index 50 sends volumn 50.
        BleSendDataHelper.instance.enqueue(UpdateVolumnReq().apply {
            volumn = selectedValue.toInt()
        })
    }

    private fun onCastBpmSelected(index: Int) {
        // This reads the shared bpmValues list, the same one built for binding.wheelView.
        val selectedValue = bpmValues[index]

        // The value goes only into the cast preset request with castType 4. Unlike onBpmSelected,
        // it leaves bpmLiveData unchanged, so the main BPM wheel does not move.
        val info = BpmInfo()
        info.castType = 4
        info.bpm = selectedValue.toInt()
        ScopeLauncher.launchMainFromContext(this) {
            BleSendDataHelper.instance.sendReq(
                UpdatePresetBpmReq().apply {
                    bpmInfo = info
                }, checkTypeEnum = CheckTypeEnum.Null, encryptType = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP
            )
        }
    }
}
