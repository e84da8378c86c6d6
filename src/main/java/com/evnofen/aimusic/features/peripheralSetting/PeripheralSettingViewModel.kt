/*
 * Exposes the idle-mode preset state kept in BasePresetViewModel as LiveData properties, and
 * forwards the instrument's pushes and the screen's requests to the base class's handlers.
 * loadUserMIPreset fills the drum, two joystick and single-note presets from a JSON record, then
 * applies the fingerboard part of the config through updateData. The position helpers turn
 * row-major positions of a 7-column, 3-row grid into column-major order and back.
 */
package com.evnofen.aimusic.features.peripheralSetting

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.evnofen.aimusic.bean.music.PresetVo
import com.evnofen.aimusic.bean.music.UserMIPresetExtVo
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetPreSetConfigRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateDrumReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick1StyleReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick2StyleReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateSingleToneModelToneReq

/**
 * A single object, so every caller reads and writes the same state. The state and the device /
 * server work live in [BasePresetViewModel]; this object is the instrument's own (idle mode) preset.
 */
object PeripheralSettingViewModel : BasePresetViewModel() {
    private const val TAG = "PeripheralSettingViewModel"

    /**
     * Each getter returns the base class's own LiveData, so observers here and writes in the base
     * class act on the same objects.
     */
    val is7ModelLiveData: MutableLiveData<Boolean> get() = chordMode
    val bpmLiveData: MutableLiveData<Int?> get() = bpm
    val yiDiaoLiveData: MutableLiveData<Int?> get() = tonality
    val joystickALiveData: MutableLiveData<PresetVo?> get() = joystickAPreset
    val joystickBLiveData: MutableLiveData<PresetVo?> get() = joystickBPreset
    val drumPresetLiveData: MutableLiveData<PresetVo?> get() = drumPreset
    val notePresetLiveData: MutableLiveData<PresetVo?> get() = notePreset
    val userPresetListLiveData: MutableLiveData<List<PresetVo>?> get() = presetList

    /**
     * Maps each position through toLinearPosition and keeps the order, so [8, 14] becomes [4, 2].
     */
    fun convertPositions(positionList: List<Int>):List<Int>{
        val convertList = mutableListOf<Int>()
        for (position in positionList){
            convertList.add(toLinearPosition(position))
        }
        return convertList
    }

    // The instrument's pushes, under the names OnDeviceConfigReqHandler calls.
    fun onUpdatePick1Style(data: UpdatePick1StyleReq) = onUpdatePick1StyleReq(data)
    fun onUpdatePick2Style(data: UpdatePick2StyleReq) = onUpdatePick2StyleReq(data)
    fun onUpdateDrum(data: UpdateDrumReq) = onUpdateDrumReq(data)
    fun onUpdateSingleToneModelTone(data: UpdateSingleToneModelToneReq) = onUpdateSingleToneModelToneReq(data)

    fun getNoteNames(): List<String> {
        // Tonality values index this list: 0 is C, and 2 is D.
        val noteNamesStr = "C,#C,D,#D,E,F,#F,G,#G,A,#A,B"
        // Yields 12 names, one per semitone starting at C.
        return noteNamesStr.split(",").map { it.trim() }.toList()
    }

    /**
     * Returns the position unchanged, so a key index and a grid position are the same number.
     */
    fun toKeyIndex(position: Int): Int {
        return position

    }

    fun requestPreSetConfig() = getPreSetConfig()

    fun refreshUserMIPresets() = listUserMIPreset()

    fun updateYiDiaoIndex(index: Int) = updateYiDiaoReq(index)

    fun clearUserPresetList() {
        // Observers receive null rather than an empty list.
        presetList.value = null
    }

    fun loadUserMIPreset(json: String, getPreSetConfigRsp: GetPreSetConfigRsp) {
        // Any part missing from the JSON leaves its preset null, because each field is read with a
        // safe call.
        val userData = Gson().fromJson(json, UserMIPresetExtVo::class.java)
        // 鼓
        drumPreset.value = userData.drum?.presetVo
        // 拨柄1
        joystickAPreset.value = userData.joystickA?.presetVo
        // 拨柄2
        joystickBPreset.value = userData.joystickB?.presetVo
        // 单音
        notePreset.value = userData.note?.presetVo
        // 设置 - 指法板
        updateData(getPreSetConfigRsp, false)
    }

    fun setChordText(is7Model: Boolean, position: Int, value: String) = updateChordValue(is7Model, position, value)

    // Reorders a position of the 7-column grid into column-major order
    fun toLinearPosition(position: Int): Int {
        // Row is position / 7 and column is position % 7, so 8 (row 1, column 1) becomes 1 + 1 * 3
        // = 4.
        return (position / 7) + ((position % 7) * 3)
    }

    // Inverse of toLinearPosition
    fun fromLinearPosition(position: Int): Int {
        // 4 gives 4 / 3 + 4 % 3 * 7 = 1 + 7 = 8, undoing the earlier example for positions 0 to
        // 20.
        return position / 3 + position % 3 * 7
    }

    override fun getTag(): String {
        return TAG
    }
}
