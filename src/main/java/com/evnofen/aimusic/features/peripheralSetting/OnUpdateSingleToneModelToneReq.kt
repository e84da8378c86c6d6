/*
 * Looks up the single-tone note preset for one MIDI value and stores it in the view model.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.features.peripheralSetting.service.bean.QueryByResourceTagReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateSingleToneModelToneReq
import p6.PresetRepository

suspend fun onUpdateSingleToneModelToneReq(it: UpdateSingleToneModelToneReq) {
    if (it.midi <= 0) {
        return
    }
    // The return inside this inline let leaves the whole function when the stored resource id
    // already equals the incoming midi.
    PeripheralSettingViewModel.notePresetLiveData.value?.notePresetExtVo?.resourceId?.let { tag ->
        if (it.midi == tag) {
            return
        }
    }

    // For midi 60 this gives "5_60".
    val reqId = "5_${it.midi}"
    PresetRepository.queryByResourceTag(QueryByResourceTagReq().apply { resourceTags = listOf(reqId) })?.presets
        ?.let { presets ->
            PeripheralSettingViewModel.notePresetLiveData.value = presets[reqId]
        }
}
