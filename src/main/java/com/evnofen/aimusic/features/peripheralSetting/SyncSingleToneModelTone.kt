/*
 * Refreshes notePreset after a single-tone update. It ignores MIDI values of zero or below and
 * values equal to the current preset's resourceId. Otherwise it posts the preset found under the
 * derived tag.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.features.peripheralSetting.service.PeripheralSettingService
import com.evnofen.aimusic.features.peripheralSetting.service.bean.QueryByResourceTagReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateSingleToneModelToneReq

internal suspend fun BasePresetViewModel.syncSingleToneModelTone(data: UpdateSingleToneModelToneReq) {
    if (data.midi <= 0) {
        return
    }
    if (data.midi == notePreset.value?.notePresetExtVo?.resourceId) {
        return
    }
    val midi = data.midi
    // For midi 60 the tag is "5_60"; a single value gets one underscore, unlike the list-joined
    // tags.
    val tag = "5_$midi"
    val queryByResourceTagReq = QueryByResourceTagReq()
    queryByResourceTagReq.resourceTags = listOf(tag)
    val queryByResourceTagRsp = PeripheralSettingService.queryByResourceTag(queryByResourceTagReq);
    queryByResourceTagRsp?.presetMap?.let {
        // A missing tag posts null.
        notePreset.postValue(it[tag]);
    }
}
