/*
 * Looks up the drum preset for a device's MIDI list and stores it in the view model, skipping
 * empty lists and lists that match the stored tag.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.features.peripheralSetting.service.bean.QueryByResourceTagReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateDrumReq
import p6.PresetRepository

suspend fun onUpdateDrumReq(data: UpdateDrumReq) {
    if (data.midiList.size <= 0) {
        return
    }
    // Each note gets a leading underscore, so [36, 38] gives "_36_38".
    var midiStr = ""
    data.midiList.forEach {
        midiStr += "_$it"
    }
    var preString = ""
    PeripheralSettingViewModel.drumPresetLiveData.value?.drumPresetExtVo?.resourceIdTag?.let { tag ->
        preString = tag
    }
    val midiCompressString = midiStr
    // The comparison uses the string without the "3" prefix, so a stored tag equal to "_36_38"
    // ends the call before any query.
    if (midiCompressString == preString) {
        return
    }
    // For [36, 38] this gives "3_36_38"; the preset under that key, or null if absent, replaces
    // the current drum preset.
    val reqId = "3${midiCompressString}"
    PresetRepository.queryByResourceTag(QueryByResourceTagReq().apply { resourceTags = listOf(reqId) })?.presets
        ?.let { presets ->
            PeripheralSettingViewModel.drumPresetLiveData.value = presets[reqId]
        }
}
