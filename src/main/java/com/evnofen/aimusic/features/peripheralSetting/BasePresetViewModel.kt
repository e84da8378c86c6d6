/*
 * Keeps the state of one instrument preset as LiveData for the UI: the 7-chord and 21-chord
 * tables, BPM, tonality, bass switch, chord mode and four sound presets (joystick A, joystick B,
 * drum, note). Data comes in from the device through getPreSetConfig and the onUpdate* handlers,
 * and from saved user presets through applyUserMIPreset, restorePreset and applyPresetConfigInfo.
 * Data goes out through buildPresetConfigInfo and saveUserMIPreset. The 21-chord table is held by
 * display index, and toDisplayIndex/toStorageIndex convert between that and the device's
 * row-by-row order. Methods that assign .value (updateData, applyUserMIPreset, updateChordValue,
 * updateModel, reset) must run on the main thread, as LiveData requires for setValue.
 */
package com.evnofen.aimusic.features.peripheralSetting

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.elrinix.chang.newbase.service.BooleanResultRsp
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.bean.music.BasePresetChooseData
import com.evnofen.aimusic.bean.music.DrumPresetChooseData
import com.evnofen.aimusic.bean.music.PresetVo
import com.evnofen.aimusic.bean.music.UserMIPresetExtVo
import com.evnofen.aimusic.features.chord.ChordTheory
import com.evnofen.aimusic.features.peripheralSetting.service.PeripheralSettingService
import com.evnofen.aimusic.features.peripheralSetting.service.bean.SaveUserMIPresetReq
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.deviceManager.DeviceService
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
import com.evnofen.aimusic.proto.presetEdit.PresetConfigInfo
import com.evnofen.aimusic.setting.FingerChordHelper as Chord
import com.evnofen.aimusic.setting.ChordTypeEnum
import com.evnofen.aimusic.setting.PresetConfigHelper
import com.evnofen.aimusic.setting.bean.PreinstallConfig
import com.evnofen.aimusic.utils.FeatureFlags
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.runOnMain
import kotlinx.coroutines.delay

/**
 * Open base class: getTag, updateChordValue, updateBpm, onUpdatePreSetConfig, updateModel and
 * updateYiDiaoReq may be overridden.
 */
open class BasePresetViewModel : ViewModel() {


    internal val tag = "BasePresetViewModel"
    /**
     * True means 7-chord mode and false means 21-chord mode, matching chordMode == 1 from the
     * device and "CHORD_SEVEN" in saved presets.
     */
    internal val chordMode = MutableLiveData<Boolean>(false)

    /**
     * Chord display names keyed by slot 0..6. A missing key makes buildPresetConfigInfo and
     * saveUserMIPreset report "数据异常".
     */
    internal val chordSevenValues = MutableLiveData<MutableMap<Int, String>?>(mutableMapOf())

    /**
     * Chord display names keyed by display index 0..20, which is column-major across three rows.
     * Use toStorageIndex to get the device's order.
     */
    internal val chordTwentyOneValues = MutableLiveData<MutableMap<Int, String>?>(mutableMapOf<Int, String>())

    /**
     * Touched 21-grid positions, copied unchanged from OnTouchChangeReq when model != 0.
     */
    internal val positions21 = MutableLiveData<List<Int>>(mutableListOf())

    /**
     * Touched positions for model 0, already passed through toDisplayIndex.
     */
    internal val positions7 = MutableLiveData<List<Int>>(mutableListOf())

    /**
     * -1 means not loaded yet, which is also what reset sets. Readers that fall back to 40 only do
     * so when the value is null.
     */
    internal val bpm = MutableLiveData<Int?>(-1)

    /**
     * A plain field, not LiveData, so observers are not told when it changes. It is set by
     * updateData, onUpdateBass and setBassEnabled.
     */
    internal var bassEnabled: Boolean = false

    /**
     * Index into ChordTheory.chromaticScale, with -1 meaning not loaded. getTonalityName turns it
     * into the name sent by saveUserMIPreset.
     */
    internal val tonality = MutableLiveData<Int?>(-1)

    internal val joystickAPreset = MutableLiveData<PresetVo?>(null)
    internal val joystickBPreset = MutableLiveData<PresetVo?>(null)
    internal val drumPreset = MutableLiveData<PresetVo?>(null)
    internal val notePreset = MutableLiveData<PresetVo?>(null)

    internal val presetMap = mutableMapOf<String, PresetVo>()
    internal val presetList = MutableLiveData<List<PresetVo>?>(null)

    /**
     * Last response given to savePreSetConfig.
     */
    private var lastPreSetConfig: GetPreSetConfigRsp? = null

    // 获取预设配置，失败时延迟200ms再请求一次
    fun getPreSetConfig() {
        // Tries once and, if the code is not Success, waits 200 ms and tries again. The second
        // response is applied whenever it is non-null, even if its code is not Success. A null
        // second response is dropped.
        ScopeLauncher.launchIo {
            var rsp = DeviceService.getPreSetConfigReq()
            if (rsp?.code == ErrorCodeEnum.Success) {
                // updateData assigns LiveData.value, so it has to be moved onto the main thread.
                ScopeLauncher.withMainContext { updateData(rsp) }
            } else {
                delay(200)
                rsp = DeviceService.getPreSetConfigReq()
                rsp?.let {
                    ScopeLauncher.withMainContext { updateData(it) }
                }
            }
        }
    }

    /**
     * Builds the device payload from the current state. Preset lists become resourceId lists, with
     * an empty list when any link is null. A null bpm falls back to 40 and a null tonality falls
     * back to 0.
     */
    fun buildPresetConfigInfo(): PresetConfigInfo {
        val presetConfigInfo = PresetConfigInfo()
        presetConfigInfo.joystickA = joystickAPreset.value?.joystickPresetExtVo?.midiVoList?.map {
            it.resourceId
        }?.toMutableList() ?: mutableListOf()
        presetConfigInfo.joystickB = joystickBPreset.value?.joystickPresetExtVo?.midiVoList?.map {
            it.resourceId
        }?.toMutableList() ?: mutableListOf()
        presetConfigInfo.note = notePreset.value?.notePresetExtVo?.resourceId ?: 0
        presetConfigInfo.drum = drumPreset.value?.drumPresetExtVo?.midiVoList?.map {
            it.resourceId
        }?.toMutableList() ?: mutableListOf()
        presetConfigInfo.bpm = bpm.value ?: 40
        // chord7List stops at the first empty slot after a toast, so it can hold fewer than 7
        // entries.
        val chord7List = mutableListOf<Int>()
        for (i in 0 until 7) {
            val name = chordSevenValues.value?.get(i) ?: ""
            if (name.isEmpty()) {
                ToastHelper.showShort("数据异常")
                break
            }
            // Chord.nameToIndex turns a display name back into the device's chord index, the
            // reverse of what updateData builds.
            chord7List.add(Chord.nameToIndex(name))
        }

        val chord21List = mutableListOf<Int>()
        // compose的position是一字戏排序。底座是三三戏排序
        val positionIndexMap = mutableMapOf<Int, Int>()
        for (i in 0 until 21) {
            val name = chordTwentyOneValues.value?.get(i) ?: ""
            if (name.isEmpty()) {
                ToastHelper.showShort("数据异常")
                break
            }

            positionIndexMap[toStorageIndex(i)] =  Chord.nameToIndex(name)// 对应的内容
        }
        // Walks storage order 0..20. Slots not filled because of the break above become 0, so this
        // list always has 21 entries.
        for (i in 0 until 21) {
            chord21List.add(positionIndexMap[i] ?: 0)
        }

        presetConfigInfo.chordSeven = chord7List
        presetConfigInfo.chordTwentyOne = chord21List

        presetConfigInfo.bassSwitch = if (bassEnabled) {1} else {0}
        presetConfigInfo.tonality = tonality.value ?: 0
        presetConfigInfo.chordMode = if (chordMode.value == true) {1} else {0}
        return presetConfigInfo
    }

    open fun getTag(): String {
        return tag
    }

    /**
     * If tonality is null, or indexing chromaticScale throws, the error is logged and element 0 is
     * returned, so the caller always gets a name.
     */
    fun getTonalityName(): String {
        val result = ChordTheory.chromaticScale
        try {
            tonality.value?.let {
                return result[it]
            }
        } catch (e: Exception) {
            Log.e(getTag(), e.toString())
        }
        //兜底就返回0，避免后续出现各种错误
        return result[0]
    }
    fun getPresetList(): MutableLiveData<List<PresetVo>?> = presetList

    fun getTonality(): MutableLiveData<Int?> = tonality

    fun getChordMode(): MutableLiveData<Boolean> = chordMode

    /**
     * When a list is already loaded and FeatureFlags disables refresh, nothing is fetched. reset()
     * sets the list back to null so the next call fetches again.
     */
    fun listUserMIPreset() {

        if (presetList.value != null && !FeatureFlags.isPresetRefreshEnabled()) {
            return
        }
        ScopeLauncher.launchIo {
            val resp = PeripheralSettingService.listUserMIPreset()
            // Only errorCode 0 updates the list, and a null list in the response becomes empty.
            // Any other result leaves the previous value in place.
            if (resp?.errorCode == 0) {
                presetList.postValue(resp.userPresetList ?: mutableListOf())
            }
        }
    }

    /**
     * 将上传索引(position)列表转换为显示索引列表
     * @param positionList 位置列表
     * @param model 模式，为0时需要转换
     * @return 转换后的位置列表
     */
    fun convertPositions(positionList: List<Int>, model: Int): List<Int> {
        // model为0时逐个转换为显示索引，否则原样复制
        if (model == 0) {
            // For example, positions [7, 8] with model 0 become [1, 4].
            val convertedList = mutableListOf<Int>()
            for (index in positionList) {
                convertedList.add(toDisplayIndex(index))
            }
            return convertedList
        }
        return positionList.toMutableList()
    }

    /**
     * Model 0 goes to positions7 and any other model goes to positions21. postValue lets this
     * handler run from any thread.
     */
    fun onTouchChange(req: OnTouchChangeReq) {
        val positions = convertPositions(req.positionList, req.model)
        if (req.model == 0) {
            this.positions7.postValue(positions)
        } else {
            this.positions21.postValue(positions)
        }
    }

    fun onUpdateBass(data: UpdateBassReq) {
        // Only 1 turns bass on. Any other value turns it off.
        bassEnabled = data.isEnable == 1
    }

    fun onUpdateBpm(data: UpdateBpmReq) {
        bpm.postValue(data.bpm)
    }

    fun onUpdateChordConfigModel(data: UpdateChordConfigModelReq) {
        // Model 1 is 7-chord mode, the same encoding updateData uses.
        chordMode.postValue(data.model == 1)
    }

    /**
     * The pick1, pick2, drum and single-tone handlers all hand their sync work to an IO coroutine
     * and return at once.
     */
    fun onUpdateDrumReq(data: UpdateDrumReq) {
        ScopeLauncher.launchIo {
            syncDrumPreset(data)
        }
    }

    fun onUpdatePick1StyleReq(data: UpdatePick1StyleReq) {
        ScopeLauncher.launchIo {
            syncPick1StylePreset(data)
        }
    }

    fun onUpdatePick2StyleReq(data: UpdatePick2StyleReq) {
        ScopeLauncher.launchIo {
            syncPick2StylePreset(data)
        }
    }

    open fun onUpdatePreSetConfig(data: UpdatePreSetConfigReq) {
        // Moved to the main thread because updateData assigns LiveData values directly.
        runOnMain { updateData(data) }
    }

    fun onUpdateSingleToneModelToneReq(data: UpdateSingleToneModelToneReq) {
        ScopeLauncher.launchIo {
            syncSingleToneModelTone(data)
        }
    }

    fun onUpdateYiDiao(data: UpdateYiDiaoReq) {
         tonality.postValue(data.value)
    }

    /**
     * Builds a request from the current state and stops at the first missing piece, showing a
     * toast and returning null. The order of checks is: 7 chords, 21 chords, joystick A, joystick
     * B, drum, note. It must be called from a coroutine.
     */
    suspend fun saveUserMIPreset(name: String?=null, itemId: String?=null): BooleanResultRsp? {
        val req = SaveUserMIPresetReq()
        req.name= name
        req.itemId= itemId
        req.bpm=bpm.value?:40
        // Goes through getTonalityName, so a tonality of -1 or null is saved as element 0 of the
        // scale.
        req.tonality=this.getTonalityName()
        if (chordMode.value==true){
            req.chordMode="CHORD_SEVEN"
        }else{
            req.chordMode="CHORD_TWENTY_ONE"
        }
        val chordSevenList=mutableListOf<String>()
        for (i in 0 until 7){
            val chordName=chordSevenValues.value?.get(i)?:""
            if (chordName.isEmpty()){
                ToastHelper.showShort("数据异常，保存失败")
                return null
            }
            chordSevenList.add(chordName)
        }
        req.chordSeven=chordSevenList
        val chordTwentyOneList=mutableListOf<String>()
        // Names are written in display-index order 0..20, the same order applyUserMIPreset reads
        // them back into map keys. That makes a save-then-apply round trip keep each chord in
        // place.
        for (i in 0 until 21){
            val chordName=chordTwentyOneValues.value?.get(i)?:""
            if (chordName.isEmpty()){
                ToastHelper.showShort("数据异常，保存失败")
                return null
            }
            chordTwentyOneList.add(chordName)
        }
        req.chordTwentyOne=chordTwentyOneList
        val joystickA=BasePresetChooseData()
        joystickA.itemId=joystickAPreset.value?.itemId
        if (joystickA.itemId.isNullOrEmpty()){
            ToastHelper.showShort("短拨片参数异常，保存失败")
            return null
        }
        req.joystickA=joystickA
        val joystickB=BasePresetChooseData()
        joystickB.itemId=joystickBPreset.value?.itemId
        if (joystickB.itemId.isNullOrEmpty()){
            ToastHelper.showShort("长拨片参数异常，保存失败")
            return null
        }
        req.joystickB=joystickB
        val drum=DrumPresetChooseData()
        drum.itemId=drumPreset.value?.itemId
        if (drum.itemId.isNullOrEmpty()){
            ToastHelper.showShort("鼓机参数异常，保存失败")
            return null
        }
        // The bass switch is saved as part of the drum choice, not as a field of its own.
        drum.isBass=bassEnabled
        req.drum=drum
        val note=BasePresetChooseData()
        note.itemId=notePreset.value?.itemId
        if (note.itemId.isNullOrEmpty()){
            ToastHelper.showShort("彩虹弦参数异常，保存失败")
            return null
        }
        req.note=note
        // No itemId creates a new preset. An existing itemId edits that preset.
        return if (itemId.isNullOrEmpty()){
            PeripheralSettingService.saveUserMIPreset(req)
        }else{
            // 更新数据
            PeripheralSettingService.editUserMIPreset(req)
        }
    }

    fun setBassEnabled(enabled: Boolean) {
        bassEnabled = enabled
    }

    /**
     * Changes the map in place and then assigns the same instance back, so observers are told. If
     * the map is null, the call does nothing.
     */
    open fun updateChordValue(is7Model: Boolean, position: Int, value: String) {
        if (is7Model) {
            val map = chordSevenValues.value
            if (map != null) {
                map[position] = value
                chordSevenValues.value = map
            }
        } else {
            val map = chordTwentyOneValues.value
            if (map != null) {
                map[position] = value
                chordTwentyOneValues.value = map
            }
        }

    }

    /**
     * Only acts when the value is null or different. The new value is posted and reportUpdateBpm
     * is sent on IO. Because postValue is asynchronous, .value can still show the old BPM right
     * after this returns.
     */
    open fun updateBpm(bpm: Int) {
        runOnMain {
            if (getBpm()?.value == null || getBpm().value != bpm) {
                getBpm().postValue(bpm)
                ScopeLauncher.launchIo { reportUpdateBpm(bpm) }
            }
        }
    }

    /**
     * Replaces all preset state from a saved user preset. Any chordMode string other than
     * "CHORD_SEVEN" gives 21-chord mode.
     */
    fun applyUserMIPreset(userMIPresetExtVo: UserMIPresetExtVo){
        drumPreset.value=userMIPresetExtVo.drum?.presetVo
        joystickAPreset.value=userMIPresetExtVo.joystickA?.presetVo
        joystickBPreset.value=userMIPresetExtVo.joystickB?.presetVo
        notePreset.value=userMIPresetExtVo.note?.presetVo
        bpm.value = userMIPresetExtVo.bpm

        // The saved tonality is a name and is mapped back to its index with
        // ChordTheory.indexOfTone.
        tonality.value=ChordTheory.indexOfTone(userMIPresetExtVo.tonality)
        chordMode.value=userMIPresetExtVo.chordMode=="CHORD_SEVEN"
        val chordSevenList= mutableMapOf<Int, String>()
        val chordTwentyList= mutableMapOf<Int, String>()
        // List positions become map keys directly. The 21 names are already in display order, so
        // no index conversion is done.
        for ((index, chordName) in userMIPresetExtVo.chordSeven.withIndex()){
            chordSevenList[index] = chordName
        }
        for ((index, chordName) in userMIPresetExtVo.chordTwentyOne.withIndex()){
            chordTwentyList[index] = chordName
        }
        chordSevenValues.value=chordSevenList
        chordTwentyOneValues.value = chordTwentyList
    }

    /**
     * Applies a device response on the main thread. When isReqMidiInfo is true, updateDataFromRsp
     * also starts on IO before the fields are set.
     */
    fun updateData(rsp: GetPreSetConfigRsp, isReqMidiInfo: Boolean = true) {
        Log.d(getTag(), "updateData getPreSetConfigRsp $rsp isReqMidiInfo $isReqMidiInfo")
        if (isReqMidiInfo) {
            ScopeLauncher.launchIo {
                updateDataFromRsp(rsp)
            }
        }
        bassEnabled = (rsp.bassSwitch == 1)
        bpm.value = rsp.bpm
        tonality.value = rsp.tonality
        chordMode.value = (rsp.chordMode == 1)

        // Builds a display name by joining the fingerboard's and the chord's displayStr. A lookup
        // that is missing adds an empty string.
        fun rspHandle(data: Pair<Int, Int>): String {
                return (Chord.FingerboardsByIndex[data.first]?.displayStr ?: "") +
                        (Chord.ChordsByIndex[data.second]?.displayStr ?: "")
        }

        // A key missing from Chord.PairsByIndex leaves its slot out of the map. Later,
        // buildPresetConfigInfo and saveUserMIPreset treat that gap as bad data.
        val mapSeven = mutableMapOf<Int, String>()
        Chord.PairsByIndex[rsp.key7P1]?.let{ mapSeven[0] =  rspHandle(it)}
        Chord.PairsByIndex[rsp.key7P2]?.let{ mapSeven[1] =  rspHandle(it)}
        Chord.PairsByIndex[rsp.key7P3]?.let{ mapSeven[2] =  rspHandle(it)}
        Chord.PairsByIndex[rsp.key7P4]?.let{ mapSeven[3] =  rspHandle(it)}
        Chord.PairsByIndex[rsp.key7P5]?.let{ mapSeven[4] =  rspHandle(it)}
        Chord.PairsByIndex[rsp.key7P6]?.let{ mapSeven[5] =  rspHandle(it)}
        Chord.PairsByIndex[rsp.key7P7]?.let{ mapSeven[6] =  rspHandle(it)}

        chordSevenValues.value = mapSeven

        // The device sends three rows of 7 (high, middle, low), which are storage indexes 0..20.
        // Each is placed at its display index, for example middleP1 = storage 7 goes to display
        // 7%7*3 + 7/7 = 1.
        val mapTwentyOne = mutableMapOf<Int, String>()
        Chord.PairsByIndex[rsp.highP1]?.let{ mapTwentyOne[toDisplayIndex(0)] = rspHandle(it)}
        Chord.PairsByIndex[rsp.highP2]?.let{ mapTwentyOne[toDisplayIndex(1)] = rspHandle(it)}
        Chord.PairsByIndex[rsp.highP3]?.let{ mapTwentyOne[toDisplayIndex(2)] = rspHandle(it)}
        Chord.PairsByIndex[rsp.highP4]?.let{ mapTwentyOne[toDisplayIndex(3)] = rspHandle(it)}
        Chord.PairsByIndex[rsp.highP5]?.let{ mapTwentyOne[toDisplayIndex(4)] = rspHandle(it)}
        Chord.PairsByIndex[rsp.highP6]?.let{ mapTwentyOne[toDisplayIndex(5)] = rspHandle(it)}
        Chord.PairsByIndex[rsp.highP7]?.let{ mapTwentyOne[toDisplayIndex(6)] = rspHandle(it)}

        Chord.PairsByIndex[rsp.middleP1]?.let{ mapTwentyOne[toDisplayIndex(7)] = rspHandle(it)}
        Chord.PairsByIndex[rsp.middleP2]?.let{ mapTwentyOne[toDisplayIndex(8)] = rspHandle(it)}
        Chord.PairsByIndex[rsp.middleP3]?.let{ mapTwentyOne[toDisplayIndex(9)] = rspHandle(it)}
        Chord.PairsByIndex[rsp.middleP4]?.let{ mapTwentyOne[toDisplayIndex(10)] = rspHandle(it)}
        Chord.PairsByIndex[rsp.middleP5]?.let{ mapTwentyOne[toDisplayIndex(11)] = rspHandle(it)}
        Chord.PairsByIndex[rsp.middleP6]?.let{ mapTwentyOne[toDisplayIndex(12)] = rspHandle(it)}
        Chord.PairsByIndex[rsp.middleP7]?.let{ mapTwentyOne[toDisplayIndex(13)] = rspHandle(it)}

        Chord.PairsByIndex[rsp.lowP1]?.let{ mapTwentyOne[toDisplayIndex(14)] = rspHandle(it)}
        Chord.PairsByIndex[rsp.lowP2]?.let{ mapTwentyOne[toDisplayIndex(15)] = rspHandle(it)}
        Chord.PairsByIndex[rsp.lowP3]?.let{ mapTwentyOne[toDisplayIndex(16)] = rspHandle(it)}
        Chord.PairsByIndex[rsp.lowP4]?.let{ mapTwentyOne[toDisplayIndex(17)] = rspHandle(it)}
        Chord.PairsByIndex[rsp.lowP5]?.let{ mapTwentyOne[toDisplayIndex(18)] = rspHandle(it)}
        Chord.PairsByIndex[rsp.lowP6]?.let{ mapTwentyOne[toDisplayIndex(19)] = rspHandle(it)}
        Chord.PairsByIndex[rsp.lowP7]?.let{ mapTwentyOne[toDisplayIndex(20)] = rspHandle(it)}
        chordTwentyOneValues.value = mapTwentyOne

    }

        /**
         * A non-empty json holds a UserMIPresetExtVo whose four sound presets are applied
         * directly. updateData then skips updateDataFromRsp. An empty json lets updateData request
         * it instead.
         */
        fun restorePreset(json: String, rsp: GetPreSetConfigRsp) {
            if (json.isNotEmpty()) {
                val userMIPresetExtVo = Gson().fromJson(json, UserMIPresetExtVo::class.java)
                drumPreset.value = userMIPresetExtVo.drum?.presetVo
                joystickAPreset.value = userMIPresetExtVo.joystickA?.presetVo
                joystickBPreset.value = userMIPresetExtVo.joystickB?.presetVo
                notePreset.value = userMIPresetExtVo.note?.presetVo
            }
            updateData(rsp, json.isEmpty())
        }

    /**
     * Fills the current chord maps from device chord indexes. If the target map is null, nothing
     * is written.
     */
    fun updateChordValues(chordTypeEnum: ChordTypeEnum, chord7ValueList: MutableList<Int>, chord21ValueList: MutableList<Int>) {
        var index = 0
        when (chordTypeEnum) {
            ChordTypeEnum.CHORD_7 -> {
                val map = chordSevenValues.value
                map?.let {
                    chord7ValueList.forEach {
                        map[index++] = Chord.indexToName(it)
                    }
                    chordSevenValues.value = map
                }
            }

            ChordTypeEnum.CHORD_21 -> {
                val map = chordTwentyOneValues.value
                map?.let {
                    // 0-6与14-20两组互换后再转换为显示索引
                    chord21ValueList.forEach {
                        // The incoming list has its first and last rows of 7 swapped before the
                        // display conversion. For example, list index 2 goes to storage 16, which
                        // is display 16%7*3 + 16/7 = 8. Entries past index 20 are ignored.
                        if (index in 0..6) {
                            map[toDisplayIndex(14 + index)] =  Chord.indexToName(it)
                        } else if (index in 7..13) {
                            map[toDisplayIndex(index)] =  Chord.indexToName(it)
                        } else if (index in 14..20) {
                            map[toDisplayIndex(index - 14)] = Chord.indexToName(it)
                        }
                        index++
                    }
                    chordTwentyOneValues.value = map
                }
            }

            else -> {}
        }
    }

    fun getBpm(): MutableLiveData<Int?> = bpm

    /**
     * The local mode changes at once, and updateChordModeModel then runs on IO.
     */
    open fun updateModel(is7Model: Boolean) {
        chordMode.value = is7Model
        ScopeLauncher.launchIo {
            updateChordModeModel(is7Model)
        }
    }

    /**
     * Also copies the response into PreinstallConfig.instance.config through PresetConfigHelper.
     */
    fun savePreSetConfig(noCastTypePreset: GetPreSetConfigRsp?) {
        lastPreSetConfig = noCastTypePreset
        PresetConfigHelper.copyPresetFromRsp(PreinstallConfig.instance.config,noCastTypePreset)
    }

    /**
     * Starts from the response stored as json and overrides the chord fields with info's lists.
     * List positions beyond 6 (7 chords) or 20 (21 chords) are ignored, and fields with no list
     * entry keep their json value.
     */
    fun applyPresetConfigInfo(info: PresetConfigInfo, json: String){
        val gson = Gson()
        val rsp = gson.fromJson(json, GetPreSetConfigRsp::class.java)
        for ((index, value) in info.chordSeven.withIndex()){
            when (index) {
                0 ->{ rsp.key7P1 = value}
                1 -> {rsp.key7P2 = value}
                2 -> {rsp.key7P3 = value}
                3 -> {rsp.key7P4 = value}
                4 -> {rsp.key7P5 = value}
                5 -> {rsp.key7P6 = value}
                6 -> {rsp.key7P7 = value}
            }
        }

        // In list order: indexes 0..6 are the high row, 7..13 the middle row and 14..20 the low
        // row, the same storage order updateData reads.
        for ((index, value) in info.chordTwentyOne.withIndex()){
            when (index) {
                // high
                0 -> {rsp.highP1 = value}
                1 -> {rsp.highP2 = value}
                2 -> {rsp.highP3 = value}
                3 -> {rsp.highP4 = value}
                4 -> {rsp.highP5 = value}
                5 -> {rsp.highP6 = value}
                6 -> {rsp.highP7 = value}
                // middle
                7 -> {rsp.middleP1 = value}
                8 -> {rsp.middleP2 = value}
                9 -> {rsp.middleP3 = value}
                10 -> {rsp.middleP4 = value}
                11 -> {rsp.middleP5 = value}
                12 -> {rsp.middleP6 = value}
                13 -> {rsp.middleP7 = value}
                // Low
                14 -> {rsp.lowP1 = value}
                15 -> {rsp.lowP2 = value}
                16 -> {rsp.lowP3 = value}
                17 -> {rsp.lowP4 = value}
                18 -> {rsp.lowP5 = value}
                19 -> {rsp.lowP6 = value}
                20 -> {rsp.lowP7 = value}
            }
        }
        updateData(rsp, isReqMidiInfo = true)
    }

    /**
     * Like updateBpm: it only acts on a change, posts the new index, starts the tonality APM event
     * and sends updateYiDiaoRequest on IO with the index as a string.
     */
    open fun updateYiDiaoReq(index: Int) {
        runOnMain {
            if (getTonality().value == null || getTonality().value != index) {
                getTonality().postValue(index)
                ApmReporter.startEvent(ApmEventNames.updateTonalityEvent)
                val map = mutableMapOf<String, String>()
                map["tonality"] = "$index"
                ScopeLauncher.launchIo { updateYiDiaoRequest(index, map) }
            }
        }
    }

    /**
     * Clears the loaded state so that listUserMIPreset fetches again, and puts bpm and tonality
     * back to the -1 not-loaded marker. The chords, presets and bass switch are left as they are.
     */
    fun reset(){
        presetList.value = null
        bpm.value = -1
        tonality.value = -1
    }

    /**
     * 将上传索引(position)转换为显示索引(displayIndex)
     * @param position 上传时的排序位置(0-20)
     * @return 对应的显示索引(0-20)
     * 公式说明：
     * 上下排序 -> 左右排序
     * 0-6      -> 0, 3, 6...18 (间隔3)
     * 7-13     -> 1, 4, 7...19 (间隔3)
     * 14-20    -> 2, 5, 8...20 (间隔3)
     * 公式：display = position % 7 * 3 + position / 7
     */
    fun toDisplayIndex(position : Int) = position % 7 * 3 + position / 7

    /**
     * 将显示索引(displayIndex)转换为上传索引(position)
     * @param position 显示索引(0-20)
     * @return 对应的上传排序位置(0-20)
     * 公式说明：
     * 左右排序 -> 上下排序
     * 0, 3, 6...18 (间隔3) -> 0-6
     * 1, 4, 7...19 (间隔3) -> 7-13
     * 2, 5, 8...20 (间隔3) -> 14-20
     * 公式：position = position % 3 * 7 + position / 3
     */
    fun toStorageIndex(position : Int) = position / 3 + position % 3 * 7

    /**
     * Reads the plain field, so the caller gets the value at the time of the call.
     */
    fun isBassEnabled(): Boolean {
        return bassEnabled
    }

    /**
     * Returns the live map itself, not a copy, so changes made by the caller affect this
     * ViewModel.
     */
    fun getPresetMap(): MutableMap<String, PresetVo> {
        return presetMap
    }

    /**
     * These getters return the MutableLiveData objects themselves, so callers can both observe
     * them and write to them.
     */
    fun getChordTwentyOneValues(): MutableLiveData<MutableMap<Int, String>?>  = chordTwentyOneValues

    fun getChordSevenValues(): MutableLiveData<MutableMap<Int, String>?> = chordSevenValues

    fun getDrumPreset(): MutableLiveData<PresetVo?> {
        return drumPreset
    }

    fun getPositions7(): MutableLiveData<List<Int>> {
        return positions7
    }

    fun getPositions21(): MutableLiveData<List<Int>> {
        return positions21
    }

    fun getJoystickAPreset(): MutableLiveData<PresetVo?> {
        return joystickAPreset
    }

    fun getJoystickBPreset(): MutableLiveData<PresetVo?> {
        return joystickBPreset
    }

    fun getNotePreset(): MutableLiveData<PresetVo?> {
        return notePreset
    }
}
