package com.evnofen.aimusic.features.peripheralSetting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.elrinix.chang.newbase.service.BooleanResultRsp
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.bean.music.BasePresetChooseData
import com.evnofen.aimusic.bean.music.DrumPresetChooseData
import com.evnofen.aimusic.bean.music.PresetVo
import com.evnofen.aimusic.bean.music.UserMIPresetExtVo
import com.evnofen.aimusic.features.peripheralSetting.service.bean.SaveUserMIPresetReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetPreSetConfigRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.OnTouchChangeReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateBassReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateBpmReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateChordConfigModelReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateDrumReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick1StyleReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick2StyleReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePreSetConfigReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateSingleToneModelToneReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateYiDiaoReq
import com.evnofen.aimusic.setting.ChordMappings
import com.evnofen.aimusic.utils.CoroutineUtils
import com.evnofen.aimusic.utils.EventBusUtils
import com.evnofen.aimusic.utils.RefreshChecker
import preset.PresetRepository

/**
 * A single object, so every caller reads and writes the same state.
 */
object PeripheralSettingViewModel : ViewModel() {
    private const val TAG = "PeripheralSettingViewModel"

    private val is7Model = MutableLiveData(false)
    private val chordSevenMap = MutableLiveData<MutableMap<Int, String>>(mutableMapOf())
    private val chordTwentyOneMap = MutableLiveData<MutableMap<Int, String>>(mutableMapOf())
    private val alternatePositions = MutableLiveData<List<Int>>(mutableListOf())
    private val primaryPositions = MutableLiveData<List<Int>>(mutableListOf())
    private var bassEnabled = false
    private val bpm = MutableLiveData(100)
    private val tonality = MutableLiveData(2) // 默认是D调
    private val joystickA = MutableLiveData<PresetVo?>(null)
    private val joystickB = MutableLiveData<PresetVo?>(null)
    private val drumPreset = MutableLiveData<PresetVo?>(null)
    private val notePreset = MutableLiveData<PresetVo?>(null)
    private val userPresetList = MutableLiveData<List<PresetVo>?>(null)


    fun updateModel(is7Model: Boolean){
        PeripheralSettingViewModel.is7Model.postValue(is7Model)
        CoroutineUtils.launch {
        }
    }

    /**
     * Keeps list order and converts each entry with toLinearPosition; an empty list gives an empty
     * list.
     */
    fun convertPositions(positionList: List<Int>):List<Int>{
        val convertList = mutableListOf<Int>()
        for (position in positionList){
            convertList.add(toLinearPosition(position))
        }
        return convertList
    }

    fun onUpdatePick1StyleReq(data: UpdatePick1StyleReq){
        CoroutineUtils.launch {
        }
    }
    fun onUpdatePick2StyleReq(data: UpdatePick2StyleReq){
        CoroutineUtils.launch {
        }
    }
    fun onUpdatePreSetConfig(data: UpdatePreSetConfigReq){
        updateData(data)
    }
    fun onUpdateBpm(data: UpdateBpmReq){
        bpm.postValue(data.bpm)
    }
    fun onUpdateBass(data: UpdateBassReq){
        // Only isEnable == 1 enables bass.
        bassEnabled = (data.isEnable == 1)
    }

    fun onUpdateDrumReq(data: UpdateDrumReq){
        CoroutineUtils.launch {
        }
    }

    fun onOnTouchChange(req: OnTouchChangeReq){
        val linearPositions = convertPositions(req.positionList)

        // Model 0 fills primaryPositions and every other value fills alternatePositions. Both
        // lists hold column-major positions.
        if(req.model == 0){
            primaryPositions.postValue(linearPositions)
        }else{
            alternatePositions.postValue(linearPositions)
        }
    }
    fun onUpdateSingleToneModelToneReq(data: UpdateSingleToneModelToneReq){
        CoroutineUtils.launch {
        }
    }

    fun onUpdateYiDiao(data: UpdateYiDiaoReq) {
        tonality.postValue(data.value)
    }

    fun onUpdateChordConfigModel(data: UpdateChordConfigModelReq){
        // Only model 1 selects the 7-chord layout.
        is7Model.postValue(data.model == 1)
    }

    fun getNoteNames(): List<String> {
        // Tonality values index this list: 0 is C, and 2 is D, which matches the default of
        // tonality.
        val noteNamesStr = "C,#C,D,#D,E,F,#F,G,#G,A,#A,B"
        return noteNamesStr.split(",").map { it.trim() }.toList()
    }

    fun getTonality(): String{
        val notes = getNoteNames()
        try{
            val yiDiaoValue = tonality.value
            if(yiDiaoValue != null){
                // An index outside 0..11, including a negative one, throws here and falls through
                // to "C" below.
                return notes[yiDiaoValue]
            }
        }catch (e:Exception){
            e.toString()
        }
        return notes[0]
    }

    fun updateYiDiaoReq(index: Int){
        EventBusUtils.post(this) {
            // Comparing first keeps an unchanged index from being applied again.
            if (tonality.value != index) {
                tonality.setValue(index)
            }
        }
    }

    fun updateData(getPreSetConfigRsp: GetPreSetConfigRsp, isReqMidiInfo:Boolean = true){

        // loadUserMIPreset passes false, so this launch is skipped when a saved preset is applied.
        if(isReqMidiInfo){
            CoroutineUtils.launch {
            }
        }

        // Only the value 1 turns bass on or selects the 7-chord model; any other value turns them
        // off.
        bassEnabled = (getPreSetConfigRsp.bassSwitch == 1)
        bpm.postValue(getPreSetConfigRsp.bpm)
        tonality.postValue(getPreSetConfigRsp.tonality)
        is7Model.postValue(getPreSetConfigRsp.keyModel == 1)

        // A fresh map replaces the old one on every update, so text set earlier through
        // setChordText is dropped.
        val chordSevenKeyMap = mutableMapOf<Int, String>()
        // Each label is the fingerboard displayStr followed by the chord displayStr, with a
        // missing half contributing "". A key that getKeyChordMap does not contain leaves its slot
        // out of the map, and saveUserMIPreset later fails on that slot.
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.key7P1]?.let {
            chordSevenKeyMap.put(
                0,
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr
                    ?: "")
                        + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.key7P2]?.let {
            chordSevenKeyMap.put(
                1,
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr
                    ?: "")
                        + (ChordMappings.getChordMap()[it.second]?.displayStr
                    ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.key7P3]?.let {
            chordSevenKeyMap.put(
                2,
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr
                    ?: "")
                        + (ChordMappings.getChordMap()[it.second]?.displayStr
                    ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.key7P4]?.let {
            chordSevenKeyMap.put(
                3,
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr
                    ?: "")
                        + (ChordMappings.getChordMap()[it.second]?.displayStr
                    ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.key7P5]?.let {
            chordSevenKeyMap.put(
                4,
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr
                    ?: "")
                        + (ChordMappings.getChordMap()[it.second]?.displayStr
                    ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.key7P6]?.let {
            chordSevenKeyMap.put(
                5,
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr
                    ?: "")
                        + (ChordMappings.getChordMap()[it.second]?.displayStr
                    ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.key7P7]?.let {
            chordSevenKeyMap.put(
                6,
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr
                    ?: "")
                        + (ChordMappings.getChordMap()[it.second]?.displayStr
                    ?: "")
            )
        }
        chordSevenMap.postValue(chordSevenKeyMap)

        val chordTwentyOneKeyMap = mutableMapOf<Int, String>()
        // toKeyIndex returns its argument unchanged, so high P1..P7 land on keys 0..6, middle on
        // 7..13 and low on 14..20.
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.highP1]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(0),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )

        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.highP2]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(1),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.highP3]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(2),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.highP4]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(3),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.highP5]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(4),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.highP6]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(5),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.highP7]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(6),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.middleP1]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(7),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.middleP2]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(8),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.middleP3]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(9),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.middleP4]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(10),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.middleP5]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(11),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.middleP6]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(12),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.middleP7]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(13),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.lowP1]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(14),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.lowP2]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(15),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.lowP3]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(16),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.lowP4]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(17),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.lowP5]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(18),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.lowP6]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(19),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        ChordMappings.getKeyChordMap()[getPreSetConfigRsp.lowP7]?.let {
            chordTwentyOneKeyMap.put(
                toKeyIndex(20),
                (ChordMappings.getFingerboardMap()[it.first]?.displayStr ?: "") + (ChordMappings.getChordMap()[it.second]?.displayStr ?: "")
            )
        }
        chordTwentyOneMap.postValue(chordTwentyOneKeyMap)
    }

    fun toKeyIndex(position: Int): Int {
        return position

    }

    fun getPreSetConfig() {
        CoroutineUtils.launch {
        }
    }

    fun listUserMIPreset() {
        // A loaded list is reused unless RefreshChecker asks for a refresh. clearUserPresetList
        // sets the list to null, so the next call gets past this check.
        if (userPresetList.value != null && !RefreshChecker.shouldRefresh()) {
            return
        }
        CoroutineUtils.launch {
        }
    }

    fun clearUserPresetList() {
        userPresetList.postValue(null)
    }

    /**
     * Builds the request from the current state. Returns null after a toast when any chord slot or
     * any preset itemId is missing.
     */
    suspend fun saveUserMIPreset(name: String): BooleanResultRsp? {
        val req = SaveUserMIPresetReq().apply {
            this.name = name
            // 40 applies only when the LiveData holds null; the initial value is 100.
            this.bpm = PeripheralSettingViewModel.bpm.value ?: 40
            this.tonality = PeripheralSettingViewModel.getTonality()
            // A null is7Model value counts as the 21-chord mode.
            this.chordMode = if(is7Model.value == true) "CHORD_SEVEN" else "CHORD_TWENTY_ONE"


        }
        // chord
        val chordSeven = (0 until 7).map {
            // The return inside this lambda leaves saveUserMIPreset itself, because map is inline.
            // One empty slot among keys 0..6 aborts the save with a toast.
            val str = chordSevenMap.value?.get(it) ?: ""
            if (str.isEmpty()) {
                ToastHelper.show("数据异常，保存失败")
                return null
            } else {
                str
            }
        }
        // Keys 0..20 must all be filled. Because of how updateData fills them, the list is sent in
        // the order high P1..P7, middle P1..P7, low P1..P7.
        val chordTwentyOne = (0 until 21).map {
            val str = chordTwentyOneMap.value?.get(it) ?: ""
            if (str.isEmpty()) {
                ToastHelper.show("数据异常，保存失败")
                return null
            } else {
                str
            }
        }
        req.chordSeven = chordSeven
        req.chordTwentyOne = chordTwentyOne
        //joystickA
        req.joystickA = BasePresetChooseData().apply {
            this.itemId = joystickA.value?.itemId
            // Checks run in a fixed order: chords, joystickA, joystickB, drum, note. The first
            // missing itemId shows a toast and returns null, so the repository is never called.
            if (this.itemId.isNullOrEmpty()) {
                ToastHelper.show("拨柄1参数异常，保存失败")
                return null
            }
        }
        req.joystickB = BasePresetChooseData().apply {
            this.itemId = joystickB.value?.itemId
            if (this.itemId.isNullOrEmpty()) {
                ToastHelper.show("拨柄2参数异常，保存失败")
                return null
            }
        }
        req.drum = DrumPresetChooseData().apply {
            this.itemId = drumPreset.value?.itemId
            if (this.itemId.isNullOrEmpty()) {
                ToastHelper.show("鼓机参数异常，保存失败")
                return null
            }
            // bassEnabled is not LiveData, so no observer sees its changes; its current value is
            // only copied into the drum entry here.
            bass = bassEnabled
        }
        req.note = BasePresetChooseData().apply {
            this.itemId = notePreset.value?.itemId
            if (this.itemId.isNullOrEmpty()) {
                ToastHelper.show("单音参数异常，保存失败")
                return null
            }
        }

        return PresetRepository.saveUserMIPreset(req)

    }

    /**
     * Each preset whose presetVo is absent is set to null, and saveUserMIPreset then rejects it.
     * The chord layout and other settings are taken from getPreSetConfigRsp.
     */
    fun loadUserMIPreset(json: String, getPreSetConfigRsp: GetPreSetConfigRsp) {
        // Malformed JSON makes Gson throw JsonSyntaxException before any state is changed.
        val userData = Gson().fromJson(json, UserMIPresetExtVo::class.java)
        // 鼓
        drumPreset.postValue(userData.drum?.presetVo)
        // 拨柄1
        joystickA.postValue(userData.joystickA?.presetVo)
        // 拨柄2
        joystickB.postValue(userData.joystickB?.presetVo)
        // 单音
        notePreset.postValue(userData.note?.presetVo)
        // 设置 - 指法板
        updateData(getPreSetConfigRsp, false)
    }

    fun updateBpm(bpm: Int) {
        EventBusUtils.post(this) {
            // Comparing first keeps an unchanged bpm from being applied again or starting the
            // launch below.
            if (getBpmLiveData().value != bpm) {
                getBpmLiveData().setValue(bpm)
                CoroutineUtils.launch {
                }
            }
        }
    }

    fun setChordText(is7Model: Boolean, position: Int, value: String) {
        if (is7Model) {
            // The existing map is changed in place and the same instance is passed to k, so any
            // holder of that map sees the change. Nothing happens while the LiveData holds null.
            // Positions are the same keys updateData uses and are not passed through
            // toLinearPosition.
            chordSevenMap.value?.apply {
                set(position, value)
                chordSevenMap.postValue(this)
            }
        } else {
            chordTwentyOneMap.value?.apply {
                set(position, value)
                chordTwentyOneMap.postValue(this)
            }
        }
    }

    // Reorders a position of the 7-column grid into column-major order
    fun toLinearPosition(position: Int): Int {
        // Maps a row-major index of the 3-row, 7-column grid to column-major order. For example, 8
        // (row 1, column 1) becomes 8 / 7 + (8 % 7) * 3 = 1 + 3 = 4. Only 0..20 round-trip through
        // fromLinearPosition.
        return (position / 7) + ((position % 7) * 3)
    }

    // Inverse of toLinearPosition
    fun fromLinearPosition(position: Int): Int {
        // For example, 4 becomes 4 / 3 + (4 % 3) * 7 = 1 + 7 = 8, which undoes
        // toLinearPosition(8).
        return position / 3 + position % 3 * 7
    }

    fun getIs7Model(): MutableLiveData<Boolean> {
        return is7Model
    }

    fun getChordTwentyOneLiveData(): MutableLiveData<MutableMap<Int, String>> {
        return chordTwentyOneMap
    }

    fun getChordSevenLiveData(): MutableLiveData<MutableMap<Int, String>> {
        return chordSevenMap
    }

    fun getDrumPresetLiveData(): MutableLiveData<PresetVo?> {
        return drumPreset
    }

    fun getPrimaryPositionsLiveData(): MutableLiveData<List<Int>> {
        return primaryPositions
    }

    fun getAlternatePositionsLiveData(): MutableLiveData<List<Int>> {
        return alternatePositions
    }

    fun getJoystickALiveData(): MutableLiveData<PresetVo?> {
        return joystickA
    }

    fun getJoystickBLiveData(): MutableLiveData<PresetVo?> {
        return joystickB
    }

    fun getNotePresetLiveData(): MutableLiveData<PresetVo?> {
        return notePreset
    }

    fun setBassEnabled(enabled: Boolean) {
        bassEnabled = enabled
    }

    fun isBassEnabled(): Boolean {
        return bassEnabled
    }

    fun getBpmLiveData(): MutableLiveData<Int> {
        return bpm
    }

    fun getTag(): String {
        return TAG
    }

    fun getUserPresetListLiveData(): MutableLiveData<List<PresetVo>?> {
        return userPresetList
    }

    fun getYiDiaoLiveData(): MutableLiveData<Int> {
        return tonality
    }
}
