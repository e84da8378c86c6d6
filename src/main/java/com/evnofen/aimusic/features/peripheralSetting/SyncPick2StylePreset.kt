/*
 * Refreshes joystickBPreset after a pick-2 style update. The MIDI list is joined into a tag, and
 * an unchanged tag ends early. Otherwise the preset found under that tag is posted, using the same
 * "4" prefix as the pick-1 sync.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.features.peripheralSetting.service.PeripheralSettingService
import com.evnofen.aimusic.features.peripheralSetting.service.bean.QueryByResourceTagReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick2StyleReq

internal suspend fun BasePresetViewModel.syncPick2StylePreset(data: UpdatePick2StyleReq) {
    if (data.midiList.size <= 0) {
        return
    }
    var resourceIdTag = ""
    val midiList = data.midiList
    // For midiList [60, 64] this builds "_60_64", and the query tag becomes "4_60_64".
    for (midi in midiList) {
        resourceIdTag = "${resourceIdTag}_$midi"
    }
    if (resourceIdTag == joystickBPreset.value?.joystickPresetExtVo?.resourceIdTag ?: "") {
        return
    }
    val tag = "4$resourceIdTag"
    val queryByResourceTagReq = QueryByResourceTagReq()
    queryByResourceTagReq.resourceTags = listOf(tag)
    val queryByResourceTagRsp = PeripheralSettingService.queryByResourceTag(queryByResourceTagReq);
    queryByResourceTagRsp?.presetMap?.let {
        // If presetMap lacks the tag, null is posted and the current preset is cleared.
        joystickBPreset.postValue(it[tag]);
    }
}
