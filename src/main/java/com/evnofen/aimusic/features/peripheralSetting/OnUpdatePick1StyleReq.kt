/*
 * Looks up the joystick A preset for a device's MIDI list, in the same way as the drum handler but
 * with tag prefix "4".
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.features.peripheralSetting.service.bean.QueryByResourceTagReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick1StyleReq
import p6.PresetRepository

suspend fun onUpdatePick1StyleReq(it: UpdatePick1StyleReq) {
    if (it.midiList.size <= 0) {
        return
    }
    // For [60, 64] this gives "_60_64"; if joystick A's stored tag equals it, the call ends with
    // no query.
    var midiStr = ""
    it.midiList.forEach {
        midiStr += "_$it"
    }
    var preString = ""
    PeripheralSettingViewModel.joystickA.value?.joystickPresetExtVo?.resourceIdTag?.let { tag ->
        preString = tag
    }
    if (midiStr == preString) {
        return
    }

    // A key missing from the result stores null in joystickA.
    val reqId = "4${midiStr}"
    PresetRepository.queryByResourceTag(QueryByResourceTagReq().apply { resourceTags = listOf(reqId) })?.presets
        ?.let { presets ->
            PeripheralSettingViewModel.joystickA.value = presets[reqId]
        }
}
