/*
 * Turns the device's preset configuration into resource tags, one each for the drum, joystick A,
 * joystick B and note settings, and posts any cached presets straight to their matching fields.
 * Tags with no cache entry are gathered and fetched in a single query. The returned presets are
 * stored in presetMap and then posted, so later calls find them cached.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.google.gson.Gson
import com.evnofen.aimusic.features.peripheralSetting.service.PeripheralSettingService
import com.evnofen.aimusic.features.peripheralSetting.service.bean.QueryByResourceTagReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetPreSetConfigRsp
import logging.Logger

private inline fun String.i(msg: () -> String) = Logger.i(this, msg())

/**
 * Builds preset tags from the device config, applies cached presets and queries the missing ones.
 */
internal suspend fun BasePresetViewModel.updateDataFromRsp(rsp: GetPreSetConfigRsp) {
    // Holds the tags not found in presetMap; only these go to the remote query.
    val queryStrList = ArrayList<String>()
    var drumTag = ""
    rsp.drum.forEach {
        drumTag += "_" + it
    }
    tag.i {
        "updateData drumTag $drumTag"
    }
    if (drumTag.isNotEmpty()) {
        // Drum tags carry the prefix 3: drum values [1, 2] build "_1_2" and then "3_1_2", while an
        // empty list leaves no tag at all.
        drumTag = "3$drumTag"
        val cached = presetMap[drumTag]
        if (cached == null) {
            queryStrList.add(drumTag)
        } else {
            drumPreset.postValue(cached)
        }
    }

    var drivingLever1TAG = ""
    rsp.joystickA.forEach {
        drivingLever1TAG += "_" + it
    }
    tag.i {
        "updateData drivingLever1TAG $drivingLever1TAG"
    }
    if (drivingLever1TAG.isNotEmpty()) {
        drivingLever1TAG = "4$drivingLever1TAG"
        val cached = presetMap[drivingLever1TAG]
        if (cached == null) {
            queryStrList.add(drivingLever1TAG)
        } else {
            joystickAPreset.postValue(cached)
        }
    }

    var drivingLever2TAG = ""
    rsp.joystickB.forEach {
        drivingLever2TAG += "_" + it
    }
    tag.i {
        "updateData drivingLever2TAG $drivingLever2TAG"
    }
    if (drivingLever2TAG.isNotEmpty()) {
        // Both joysticks use the prefix 4, so equal value lists for A and B give the same tag and
        // share one cached preset.
        drivingLever2TAG = "4$drivingLever2TAG"
        val cached = presetMap[drivingLever2TAG]
        if (cached == null) {
            queryStrList.add(drivingLever2TAG)
        } else {
            joystickBPreset.postValue(cached)
        }
    }

    var singleToneModelTAG = ""
    // The note tag is built only for a positive value; for example, note 7 gives "5_7".
    if (rsp.note > 0){
        singleToneModelTAG = "5_${rsp.note}"
        tag.i {
            "updateData singleToneModelTAG $singleToneModelTAG"
        }
        val cached = presetMap[singleToneModelTAG]
        if (cached == null) {
            queryStrList.add(singleToneModelTAG)
        } else {
            notePreset.postValue(cached)
        }
    }
    tag.i {
        "updateData cachePresetVo ${presetMap.size} queryStrList ${queryStrList.size}"
    }
    // The query runs only when at least one tag was missing. A null response or a null map leaves
    // presetMap and the posted values unchanged.
    if (queryStrList.size > 0) {
        val req = QueryByResourceTagReq()
        req.resourceTags = queryStrList
        val queryRsp = PeripheralSettingService.queryByResourceTag(req)
        if (queryRsp != null) {
            val queriedPresets = queryRsp.presetMap
            if (queriedPresets != null) {
                queriedPresets.forEach {
                    presetMap[it.key] = it.value
                }
                // A field is posted only if its tag came back in the response; a tag still absent
                // after the query leaves that field as it was.
                queriedPresets[drumTag]?.let {
                    drumPreset.postValue(it)
                }
                queriedPresets[drivingLever1TAG]?.let {
                    joystickAPreset.postValue(it)
                }
                queriedPresets[drivingLever2TAG]?.let {
                    joystickBPreset.postValue(it)
                }
                queriedPresets[singleToneModelTAG]?.let {
                    notePreset.postValue(it)
                }
            }
        }
        // Logs the query response, which may be null.
        tag.i {
            "rsp:${Gson().toJson(queryRsp)}"
        }
    }

}
