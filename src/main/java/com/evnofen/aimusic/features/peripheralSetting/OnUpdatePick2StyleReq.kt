/*
 * Looks up the joystick B preset for a device's MIDI list, using the same "4" prefix as joystick
 * A.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.features.peripheralSetting.service.bean.QueryByResourceTagReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick2StyleReq
import p6.PresetRepository

suspend fun onUpdatePick2StyleReq(it: UpdatePick2StyleReq) {
    if (it.midiList.size <= 0) {
        return
    }
    // For [60, 64] this gives "_60_64"; if joystick B's stored tag equals it, the call ends with
    // no query.
    var midiStr = ""
    it.midiList.forEach {
        midiStr += "_$it"
    }
    var preString = ""
    PeripheralSettingViewModel.joystickB.value?.joystickPresetExtVo?.resourceIdTag?.let { tag ->
        preString = tag
    }
    if (midiStr == preString) {
        return
    }

    // A key missing from the result stores null in joystickB.
    val reqId = "4${midiStr}"
    PresetRepository.queryByResourceTag(QueryByResourceTagReq().apply { resourceTags = listOf(reqId) })?.presets
        ?.let { presets ->
            PeripheralSettingViewModel.joystickB.value = presets[reqId]
        }
}
