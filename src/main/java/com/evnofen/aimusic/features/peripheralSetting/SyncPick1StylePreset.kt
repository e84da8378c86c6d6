/*
 * Refreshes joystickAPreset after a pick-1 style update. The MIDI list is joined into a tag, and a
 * tag equal to the current preset's resourceIdTag ends early. Otherwise the preset found under
 * that tag is posted.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.features.peripheralSetting.service.PeripheralSettingService
import com.evnofen.aimusic.features.peripheralSetting.service.bean.QueryByResourceTagReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick1StyleReq

internal suspend fun BasePresetViewModel.syncPick1StylePreset(data: UpdatePick1StyleReq) {
    if (data.midiList.size <= 0) {
        return
    }
    var resourceIdTag = ""
    val midiList = data.midiList
    for (midi in midiList) {
        resourceIdTag = "${resourceIdTag}_$midi"
    }
    // The list is non-empty here, so the tag is never empty; with no current preset it never
    // equals the "" fallback, and the query runs.
    if (resourceIdTag == joystickAPreset.value?.joystickPresetExtVo?.resourceIdTag ?: "") {
        return
    }
    val tag = "4$resourceIdTag"
    val queryByResourceTagReq = QueryByResourceTagReq()
    queryByResourceTagReq.resourceTags = listOf(tag)
    val queryByResourceTagRsp = PeripheralSettingService.queryByResourceTag(queryByResourceTagReq);
    queryByResourceTagRsp?.presetMap?.let {
        // If presetMap lacks the tag, null is posted.
        joystickAPreset.postValue(it[tag]);
    }
}
