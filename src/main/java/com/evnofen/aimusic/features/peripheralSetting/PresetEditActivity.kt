/*
 * Edits a cast-model preset and keeps the connected instrument in step with the edits over BLE
 * proto requests. The preset covers tempo, key, 7/21-key chord mode and four tone slots. onCreate
 * reads the intent extras. initData then marks the instrument as being in preset-edit mode, loads
 * either the device-preset JSON or the user-preset JSON into the shared CastTypePresetViewModel,
 * and pushes the result to the instrument. initView wires the wheels, buttons and observers, so
 * view-model values flow back onto the screen while user edits flow into the view model and set
 * presetModified. save stores the preset locally or on the device, and onCleanup sends the
 * switch-out-of-edit request.
 */
package com.evnofen.aimusic.features.peripheralSetting

import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.evnofen.aimusic.R
import app.ui.binding.ActivityPresetEditBinding
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.base.ActivityHelper
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.bean.music.PresetVo
import com.evnofen.aimusic.bean.music.UserPresetVo
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.common.multistate.viewBinding
import com.evnofen.aimusic.features.chord.ChordTheory
import com.evnofen.aimusic.features.components.CommonBottomDialog
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterPage
import com.evnofen.aimusic.flutter.flutterChannel.FlutterChannelHolder
import com.evnofen.aimusic.game.GameModelEnum
import app.game.GameInfo
import app.game.GameStateManager
import app.proto.ProtoResponseParser
import logging.Logger
import com.contrarywind.adapter.ArrayWheelAdapter
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetConfigReq
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetConfigRsp
import com.evnofen.aimusic.proto.common.RequestType
import com.evnofen.aimusic.proto.presetEdit.PresetConfigInfo
import com.evnofen.aimusic.proto.presetEdit.SavePresetConfigReq
import com.evnofen.aimusic.proto.presetEdit.SavePresetConfigRsp
import com.evnofen.aimusic.proto.presetEdit.SwitchPresetEditModelReq
import com.evnofen.aimusic.proto.presetEdit.SwitchPresetEditModelRsp
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.runOnMain
import com.evnofen.aimusic.utils.unregisterSafely
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import events.BleConnectedEvent
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/evnofen/presetEdit")
class PresetEditActivity : BaseActivity() {
    private val binding: ActivityPresetEditBinding by viewBinding(ActivityPresetEditBinding::bind)

    val TAG: String = PresetEditActivity::class.java.simpleName

    /** 点击速度以及定时器 */
    private var lastTapTime: Long = 0

    /**
     * Set to true by every edit handler on this page. onBackPressed and btnClose read it to decide
     * whether to offer the save dialog.
     */
    var presetModified: Boolean = false

    /**
     * True only when the "isDeivePreset" extra equals "1". It selects which JSON initData parses
     * and which branch save takes.
     */
    var isDevicePreset = false
        private set
    /**
     * Raw JSON extras from the intent. initData reads only the one that matches isDevicePreset.
     */
    private var devicePresetJson: String? = null
    private var userPresetJson: String? = null

    /**
     * Parsed device preset. It stays null for user presets, or when the device JSON fails to
     * parse.
     */
    var presetConfigInfo: PresetConfigInfo? = null

    /**
     * Copied from the loaded preset, or empty when the preset has no value. Both are stamped onto
     * every PresetConfigInfo this page builds for sending or saving.
     */
    var presetName = ""
        private set
    var presetItemId = ""
        private set

    /**
     * Holds "40" to "240", which is 201 entries. Index i holds bpm i + 40, which is why every
     * wheel position is computed as bpm - 40.
     */
    private var tempoOptions: MutableList<String> = ArrayList()
    /**
     * Filled from ChordTheory.chromaticScale. The position in this list is sent to the view model
     * as the key number.
     */
    private var keyOptions: List<String> = ArrayList()

    /**
     * Appends to tempoOptions rather than replacing it, so it relies on being called once, from
     * setupTempoWheel.
     */
    private fun buildTempoOptions(): MutableList<String> {
        for (i in 40..240) {
            tempoOptions.add(i.toString())
        }
        return tempoOptions
    }

    /**
     * While the finger is down or moving, the parent is told not to take the gesture, so a
     * scrolling container cannot steal the wheel's vertical drag. Release on up or cancel hands
     * control back.
     */
    private fun interceptTempoWheelTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                v.parent.requestDisallowInterceptTouchEvent(true) // 父容器不拦截事件
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v.parent.requestDisallowInterceptTouchEvent(false) // 允许父容器拦截事件
            }
        }
        return false // 返回 false，让 WheelView 继续处理事件
    }

    /**
     * The wheel index is looked up in tempoOptions. For example, index 80 gives "120", which is
     * sent as updateBpm(120).
     */
    private fun onTempoSelected(i: Int) {
        val bpm = tempoOptions[i]
        CastTypePresetViewModel.updateBpm(bpm.toInt())
        presetModified = true
        Logger.d(TAG, "当前选中项: $bpm")
    }

    /**
     * Same parent-intercept handling as the tempo wheel, applied to the key wheel.
     */
    private fun interceptKeyWheelTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                v.parent.requestDisallowInterceptTouchEvent(true) // 父容器不拦截事件
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v.parent.requestDisallowInterceptTouchEvent(false) // 允许父容器拦截事件
            }
        }
        return false // 返回 false，让 WheelView 继续处理事件
    }

    /**
     * Only the index is sent, so the order of chromaticScale defines the key numbering. The
     * tonality string is used for logging only.
     */
    private fun onKeySelected(i: Int) {
        val tonality = keyOptions[i]
        Logger.d(TAG, "调性: $tonality")
        // 发送调性到底层
        val keyNum: Int = i
        presetModified = true
        CastTypePresetViewModel.updateYiDiaoReq(keyNum)
    }
    /**
     * Derives a tempo from the interval between two taps. For example, taps 0.5 s apart give diff
     * 0.5 and 60 / 0.5 = 120 bpm, which selects wheel index 80. A gap over 5 s only restarts the
     * timing.
     */
    private fun onTapTempoClick(v: View) {
        Logger.d(TAG, "btnTap click:" + System.currentTimeMillis())
        // 点击间隔
        val diff = (System.currentTimeMillis() - lastTapTime) / 1000.0f
        if (diff > 5.0f) {
            lastTapTime = System.currentTimeMillis()
            return
        }
        Logger.d(TAG, "btnTap diff:$diff")
        // Clamping keeps the wheel index inside 0..200. Taps 0.2 s apart give 300, clamped to 240.
        // A 4 s gap gives 15, raised to 40. A zero gap gives Infinity, and toInt turns that into
        // Int.MAX_VALUE, which clamps to 240.
        var bpm = (60.0f / diff).toInt()
        if (bpm > 240) {
            bpm = 240
        }
        if (bpm < 40) {
            bpm = 40
        }
        // 设置推荐的节奏
        binding.wheelBpm.currentItem = bpm - 40
        presetModified = true
        // 发送节拍到底层
        CastTypePresetViewModel.updateBpm(bpm)
        // Each tap becomes the start of the next interval, so steady tapping keeps updating the
        // tempo.
        lastTapTime = System.currentTimeMillis()
    }

    /**
     * Unregisters from EventBus first, so no reconnect handler can resend a preset while the page
     * is closing. The status 0 request is launched on the IO scope and is not awaited. It is sent
     * only when the instrument is still recorded as being in preset-edit mode.
     */
    override fun onCleanup() {
        super.onCleanup()
        EventBus.getDefault().unregisterSafely(this)
        if (GameStateManager.instrumentGameInfo.gameModel == GameModelEnum.GAME_PRESET_EDIT) {
            GameStateManager.appGameInfo = GameInfo().apply { gameModel = GameModelEnum.GAME_IDLE }
            ScopeLauncher.launchIo {
                ProtoResponseParser.sendRequest<SwitchPresetEditModelRsp>(
                    SwitchPresetEditModelReq().apply { status = 0 },
                    RequestType.F0F7,
                    CheckTypeEnum.Null,
                    EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                    PriorityEnum.Normal,
                    true
                )
            }
        }
    }

    /**
     * Options must be built before the adapter is created. The wheel is non-cyclic, so 40 and 240
     * are hard ends rather than neighbours.
     */
    fun setupTempoWheel() {
        buildTempoOptions()
        binding.wheelBpm.setOnTouchListener { v, event -> interceptTempoWheelTouch(v, event) }

        // 设置数据
        val adapter = ArrayWheelAdapter(tempoOptions)
        binding.wheelBpm.adapter = adapter
        binding.wheelBpm.setCyclic(false)
        binding.wheelBpm.setLineSpacingMultiplier(2f)
        binding.wheelBpm.setDividerColor(0)
        binding.wheelBpm.setItemsVisibleCount(3)
        binding.wheelBpm.setTextSize(20f)
        binding.wheelBpm.setTextColorCenter(Color.parseColor("#ffffff"))
        binding.wheelBpm.setTextColorOut(Color.parseColor("#6d6d6d"))

        // 监听滚轮滚动结束
        binding.wheelBpm
            .setOnItemSelectedListener { index: Int -> onTempoSelected(index) }
    }

    /**
     * In the device branch, the JSON is parsed inside runCatching. Malformed JSON therefore leaves
     * presetConfigInfo null, and nothing is applied or sent. Valid JSON is applied to the view
     * model and sent immediately. In the user branch, name and itemId are copied, and the
     * extension object is applied only when present.
     */
    fun initData() {
        // Marks the instrument as being in preset edit mode. The cleanup in onCleanup and the
        // reconnect handler both branch on this value.
        GameStateManager.instrumentGameInfo = GameInfo().apply { gameModel = GameModelEnum.GAME_PRESET_EDIT }
        if (isDevicePreset) {
            devicePresetJson?.let { json ->
                presetConfigInfo = runCatching {
                    Gson().fromJson(json, PresetConfigInfo::class.java)
                }.getOrNull()
                presetConfigInfo?.let {
                    CastTypePresetViewModel.applyPresetConfigInfo(it, json)
                    presetName = it.name ?: ""
                    presetItemId = it.itemId ?: ""
                    ScopeLauncher.launchIo {
                        sendPresetConfig(it)
                    }
                }
            }

        } else {
            userPresetJson?.let { json ->
                val vo = Gson().fromJson(json, UserPresetVo::class.java)
                presetName = vo.name ?: ""
                presetItemId = vo.itemId ?: ""
                vo.userMIPresetExtVo?.let {
                    CastTypePresetViewModel.applyUserMIPreset(it)
                }
            }
        }

        // 用户预设：稍后把当前预设同步到设备
        if(!isDevicePreset) {
            // Runs on the IO scope after a 100 ms delay. It builds the config from the view model
            // at that moment, so it reflects what applyUserMIPreset loaded.
            ScopeLauncher.launchIo {
                delay(100)
                sendCurrentPreset()
            }
        }
        // Each observer binds one slot index to one cell: joystick A is 0, joystick B is 1, drum
        // is 2 and note is 3.
        CastTypePresetViewModel.joystickAPreset.observeInContext(this, Observer { preset: PresetVo? ->
            runOnMain {
                binding.drivingToneItemCell1.bindPreset(0, preset)
            }
        })
        CastTypePresetViewModel.joystickBPreset.observeInContext(this, Observer { preset: PresetVo? ->
            runOnMain {
                binding.drivingToneItemCell2.bindPreset(1, preset)
            }
        })
        CastTypePresetViewModel.drumPreset.observeInContext(this, Observer { preset: PresetVo? ->
            runOnMain {
                binding.drivingToneItemCell3.bindPreset(2, preset)
            }
        })
        CastTypePresetViewModel.notePreset.observeInContext(this, Observer { preset: PresetVo? ->
            runOnMain {
                binding.drivingToneItemCell4.bindPreset(3, preset)
            }
        })
    }

    /**
     * The wheel is non-cyclic, so the first and last keys do not wrap around. Selection feeds
     * onKeySelected with the raw index.
     */
    fun setupKeyWheel() {
        binding.wheelKey.setOnTouchListener { v, event -> interceptKeyWheelTouch(v, event) }

        // 设置数据
        keyOptions = ChordTheory.chromaticScale
        val adapter = ArrayWheelAdapter(keyOptions)
        binding.wheelKey.adapter = adapter
        binding.wheelKey.setCyclic(false)
        binding.wheelKey.setLineSpacingMultiplier(2f) // 数字之间行间距
        binding.wheelKey.setDividerColor(0)
        binding.wheelKey.setItemsVisibleCount(3)
        binding.wheelKey.setTextSize(20f)
        binding.wheelKey.setTextColorCenter(Color.parseColor("#ffffff"))
        binding.wheelKey.setTextColorOut(Color.parseColor("#6d6d6d"))

        // 监听滚轮滚动结束
        binding.wheelKey.setOnItemSelectedListener { index: Int ->
            onKeySelected(index)
        }
    }

    /**
     * Asks about saving only when something changed and the instrument is connected. Otherwise it
     * leaves at once and discards the edits.
     */
    override fun onBackPressed() {
        if (presetModified && BleController.connectStatus == ConnectStatusEnum.Connected) {
            showSaveComfirmDialog()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Handles a reconnect according to the instrument's recorded mode. In idle mode it first asks
     * the instrument to enter edit mode with status 1, and resends the preset only if that request
     * returns Success. In chord or AI modes it shows a toast and closes the page. In edit mode it
     * just resends. Other modes are ignored.
     */
    @Subscribe
    fun onBleConnectedAndSyncDatas(op: BleConnectedEvent) {
        ScopeLauncher.launchMainFromContext(this) {
            when (GameStateManager.instrumentGameInfo.gameModel) {
                GameModelEnum.GAME_IDLE -> {
                    val rsp = ProtoResponseParser.sendRequest<SwitchPresetEditModelRsp>(
                        SwitchPresetEditModelReq().apply { status = 1 },
                        RequestType.F0F7,
                        CheckTypeEnum.Null,
                        EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                        PriorityEnum.Normal,
                        true
                    )
                    if(rsp?.code!=ErrorCodeEnum.Success){
                        return@launchMainFromContext
                    }
                    sendCurrentPreset()
                }
                GameModelEnum.GAME_CHORD -> {
                    ToastHelper.showShort("乐器演奏期间无法编辑，请稍后再试")
                    finish()
                }
                GameModelEnum.GAME_AI_CREATION -> {
                    ToastHelper.showShort("AI创作期间无法编辑，请稍后再试")
                    finish()
                }
                GameModelEnum.GAME_AI_CHORD -> {
                    ToastHelper.showShort("乐器演奏期间无法编辑，请稍后再试")
                    finish()
                }
                GameModelEnum.GAME_PRESET_EDIT -> {
                    sendCurrentPreset()
                }
                else -> {}
            }
        }
    }

    /**
     * setContentView runs before the binding is used. initData runs before initView, so the view
     * model already holds the loaded preset when initView's observers attach.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preset_edit)
        ARouter.getInstance().inject(this)
        // Any value other than exactly "1", including a missing extra, selects the user-preset
        // path.
        isDevicePreset = intent.getStringExtra("isDeivePreset") == "1"
        devicePresetJson = intent.getStringExtra("devicePresetJson")
        userPresetJson = intent.getStringExtra("userPresetJson")
        Logger.info(TAG,"isDeivePreset:$isDevicePreset ,devicePresetJson:$devicePresetJson userPresetList:$userPresetJson")
        initData()
        // 设置ui
        initView()
        // Registered last and unregistered in onCleanup, so reconnect events reach only a
        // fully set-up page.
        EventBus.getDefault().registerSafely(this)
    }

    fun initView() {
        // 蓝牙连接
        binding.btnConnect.setDefaultThrottledClickListener {
            BleConnectHelper.tryOpenBleScanDialog(this@PresetEditActivity)
        }
        // 根据蓝牙连接状态显示隐藏蓝牙提示
        BleController.connectStatusLiveData.observeInContext(
            this,
            Observer { status: ConnectStatusEnum ->
                runOnMain {
                    // Connecting leaves the tip's visibility unchanged, so the previous state
                    // stays on screen during a connection attempt.
                    when (status) {
                        ConnectStatusEnum.Connecting -> {}
                        ConnectStatusEnum.Connected -> { // 设备已连接
                            binding.layoutBleTip.visibility = View.GONE
                        }
                        else -> { // 提示未连接
                            binding.layoutBleTip.visibility = View.VISIBLE
                        }
                    }
                }
            })
        binding.tvSave.setDefaultThrottledClickListener {
            // 保存
            save()
        }
        // 底部返回
        binding.bntCancel.setDefaultThrottledClickListener {
            finish()
        }
        // 沉浸式
        ActivityHelper.setImmersive(this)

        // 右上角返回键
        binding.btnClose.setDefaultThrottledClickListener {
            // Same rule as onBackPressed: the dialog appears only when the preset was modified and
            // the instrument is connected.
            if (presetModified && BleController.connectStatus == ConnectStatusEnum.Connected) {
                showSaveComfirmDialog()
            } else {
                finish()
            }
        }

        // 和弦设置
        binding.tvSetupChord.setDefaultThrottledClickListener {
            // Counts as modified as soon as the chord settings page is opened, whether or not
            // anything changes there.
            presetModified = true
            RouteNavigator.navigate("/evnofen/chord_setting")
        }
        binding.wheelBpm.setAlphaGradient(true)
        binding.wheelKey.setAlphaGradient(true)
        // 设置节拍滚轮
        setupTempoWheel()
        // 设置调性滚轮
        setupKeyWheel()

        // 7键
        binding.btnSet7Key.setDefaultThrottledClickListener {
            presetModified = true
            // true selects 7-key mode and false selects 21-key mode. The chordMode observer below
            // restyles both buttons from the resulting value.
            CastTypePresetViewModel.updateModel(true)
        }
        // 21键
        binding.btnSet21Key.setDefaultThrottledClickListener {
            presetModified = true
            CastTypePresetViewModel.updateModel(false)
        }
        CastTypePresetViewModel.chordMode.observeInContext(this, Observer { value: Boolean ->
            runOnMain {
                val is7key = value
                if (is7key) {
                    binding.btnSet7Key.setBackgroundResource(R.drawable.bg_10_fff)
                    binding.btnSet21Key.setBackgroundResource(0)
                    binding.btnSet7Key.setTextColor(Color.parseColor("#000000"))
                    binding.btnSet21Key.setTextColor(Color.parseColor("#ffffff"))
                } else {
                    binding.btnSet7Key.setBackgroundResource(0)
                    binding.btnSet21Key.setBackgroundResource(R.drawable.bg_10_fff)
                    binding.btnSet21Key.setTextColor(Color.parseColor("#000000"))
                    binding.btnSet7Key.setTextColor(Color.parseColor("#ffffff"))
                }
            }
        })
        // 点击速度
        binding.btnTap
            .setOnClickListener { v: View -> onTapTempoClick(v) }

        // Maps the view-model bpm back to a wheel position. For example, 120 gives index 80.
        // Negative values are skipped.
        CastTypePresetViewModel.bpm.observeInContext(this, Observer { value: Int ->
            if (value >= 0) {
                binding.wheelBpm.currentItem = value - 40
            }
        })
        // The tonality value is used directly as the wheel index, mirroring the index sent by
        // onKeySelected.
        CastTypePresetViewModel.tonality.observeInContext(this, Observer { value: Int ->
            if (value >= 0) {
                binding.wheelKey.currentItem = value
            }
        })
        // 摇杆1音色
        binding.drivingToneItemCell1.setDefaultThrottledClickListener {
            // Both joystick cells open the same Flutter page with both joystick presets serialized
            // as JSON. selectedIndex tells the page which joystick was tapped. A preset that is
            // null leaves its key out of the map.
            val map = LinkedHashMap<String, Any>()
            map["selectedIndex"] = 0
            CastTypePresetViewModel.joystickAPreset.value?.let { vo -> map["joystick1"] = Gson().toJson(vo) }
            CastTypePresetViewModel.joystickBPreset.value?.let { vo -> map["joystick2"] = Gson().toJson(vo) }
            FlutterBootsHelper.openPageWhenEngineReady(
                this@PresetEditActivity, FlutterPage.joystickToneSettingPage, map)
            presetModified = true
        }
        // 摇杆2音色
        binding.drivingToneItemCell2.setDefaultThrottledClickListener {
            val map = LinkedHashMap<String, Any>()
            map["selectedIndex"] = 1
            CastTypePresetViewModel.joystickAPreset.value?.let { vo -> map["joystick1"] = Gson().toJson(vo) }
            CastTypePresetViewModel.joystickBPreset.value?.let { vo -> map["joystick2"] = Gson().toJson(vo) }
            FlutterBootsHelper.openPageWhenEngineReady(
                this@PresetEditActivity, FlutterPage.joystickToneSettingPage, map)
            presetModified = true
        }
        // 鼓点音色
        binding.drivingToneItemCell3.setDefaultThrottledClickListener {
            // The drum page receives the drum preset JSON together with the view model's
            // bassEnabled flag.
            val map = LinkedHashMap<String, Any>()
            CastTypePresetViewModel.drumPreset.value?.let { vo -> map["drum"] = Gson().toJson(vo) }
            map["isBass"] = CastTypePresetViewModel.bassEnabled
            FlutterBootsHelper.openPageWhenEngineReady(
                this@PresetEditActivity, FlutterPage.drumToneSettingPage, map)
            presetModified = true
        }
        // 演奏辅助键音色
        binding.drivingToneItemCell4.setDefaultThrottledClickListener {
            val map = LinkedHashMap<String, Any>()
            CastTypePresetViewModel.notePreset.value?.let { vo -> map["note"] = Gson().toJson(vo) }
            FlutterBootsHelper.openPageWhenEngineReady(
                this@PresetEditActivity, FlutterPage.noteToneSettingPage, map)
            presetModified = true
        }
    }

    /**
     * A user preset goes through saveUserMIPreset and counts as saved when result is true. A
     * device preset is rebuilt from the view model, stamped with itemId and name, and sent as
     * SavePresetConfigReq; it counts as saved on Success. On success, either path refreshes the
     * Flutter preset cache, with true for device and false for user, and closes the page. On
     * failure the page stays open with no message.
     */
    fun save() {
        ScopeLauncher.launchMainFromContext(this) {
            if (!isDevicePreset) {
                val rsp = CastTypePresetViewModel.saveUserMIPreset(null, presetItemId)
                if(rsp?.result == true){
                    ToastHelper.showShort("保存成功")
                    // 刷新预设缓存
                    FlutterChannelHolder.channel?.refreshPresetCache(false,""){}
                    finish()
                }
            } else {
                val configInfo = CastTypePresetViewModel.buildPresetConfigInfo().apply {
                    itemId = presetItemId
                    name = presetName
                }
                val rsp = ProtoResponseParser.sendRequest<SavePresetConfigRsp>(
                    SavePresetConfigReq().apply { this.presetConfig = configInfo },
                    RequestType.F1F8,
                    CheckTypeEnum.Null,
                    EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                    PriorityEnum.Normal,
                    true
                )
                if(rsp?.code==ErrorCodeEnum.Success){
                    ToastHelper.showShort("保存成功")
                    // 刷新预设缓存
                    FlutterChannelHolder.channel?.refreshPresetCache(true,""){}
                    finish()
                }
            }
        }
    }

    /**
     * Suspends until the dialog returns. Confirming calls save, which closes the page only on
     * success. The extra callback closes the page when it reports a state that is visible but not
     * enabled.
     */
    private fun showSaveComfirmDialog() {
        ScopeLauncher.launchMainFromContext(this) {
            val confirmed = CommonBottomDialog.showConfirmDialog(
                mContext = this@PresetEditActivity,
                title = "参数未保存",
                subTitle = "即将离开当前页面，是否保存参数？",
                confirmStr = "保存",
                cancelStr = "不保存",
                cancelable = true,
                clickExtInfoCallback = { state ->
                    if (!state.enabled && state.visible) {
                        finish()
                    }
                },
            )
            if (confirmed) {
                save()
            }
        }
    }

    /**
     * Takes a fresh snapshot of the view model, stamped with this page's itemId and name. The
     * instrument therefore receives the edits made so far.
     */
    private suspend fun sendCurrentPreset(){
        val info =  CastTypePresetViewModel.buildPresetConfigInfo() .apply {
            itemId = presetItemId
            name = presetName
        }
        sendPresetConfig(info)
    }

    /**
     * Uses UpdatePresetConfigReq to push the live config, not the save request. The response code
     * is only logged, so a failed push is neither retried nor shown to the user.
     */
    private suspend fun sendPresetConfig(it: PresetConfigInfo) {
        val rsp = ProtoResponseParser.sendRequest<UpdatePresetConfigRsp>(
            UpdatePresetConfigReq().apply { this.presetConfig = it },
            RequestType.F1F8,
            CheckTypeEnum.Null,
            EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
            PriorityEnum.Normal,
            true
        )
        Logger.info(TAG, rsp?.code.toString())
    }

}
