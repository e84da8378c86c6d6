/*
 * Compares a device preset config response with the presets cached in PeripheralSettingViewModel
 * and fetches only the slots that changed. The values of each slot are joined into a resource tag.
 * Tags that differ from the cached ones are sent in a single PresetRepository query. Returned
 * presets found under those tags replace the cached LiveData values, and then onPresetsUpdated is
 * called.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.google.gson.Gson
import com.evnofen.aimusic.features.peripheralSetting.service.bean.QueryByResourceTagReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetPreSetConfigRsp
import repository.PresetRepository

suspend fun updateData(
    rsp:GetPreSetConfigRsp,
){
    // Resource tags are built as "<type prefix>_<value>_<value>...": 3 for drum, 4 for joystick, 5 for single tone
    val list = ArrayList<String>()
    var drumKey = ""
    rsp.drum.forEach {
        drumKey += "_${it}"
    }
    // The joined values are compared with the cached resourceIdTag before the type prefix is
    // added, and an empty slot is never queried; for example, drum [1, 2] yields "_1_2" and then
    // "3_1_2".
    if (drumKey!=(PeripheralSettingViewModel.drumPresetLiveData.value?.drumPresetExtVo?.resourceIdTag?:"") && drumKey.isNotEmpty()){
        drumKey = "3"+drumKey
        list.add(drumKey)
    }

    var drivingLever1Key = ""
    rsp.drivingLever1.forEach {
        drivingLever1Key += "_${it}"
    }
    if (drivingLever1Key!=(PeripheralSettingViewModel.joystickALiveData.value?.joystickPresetExtVo?.resourceIdTag?:"") && drivingLever1Key.isNotEmpty()){
        drivingLever1Key = "4"+drivingLever1Key
        list.add(drivingLever1Key)
    }

    var drivingLever2Key = ""
    rsp.drivingLever2.forEach {
        drivingLever2Key += "_${it}"
    }
    if (drivingLever2Key!=(PeripheralSettingViewModel.joystickBLiveData.value?.joystickPresetExtVo?.resourceIdTag?:"") && drivingLever2Key.isNotEmpty()){
        drivingLever2Key = "4"+drivingLever2Key
        list.add(drivingLever2Key)
    }

    var singleToneModelKey = ""
    // Values of zero or less are skipped; this slot compares the raw number with the cached
    // resourceId, producing a tag such as "5_7".
    if (rsp.singleToneModel>0 && rsp.singleToneModel!=(PeripheralSettingViewModel.notePresetLiveData.value?.notePresetExtVo?.resourceId)){
        singleToneModelKey = "5_${rsp.singleToneModel}"
        list.add(singleToneModelKey)
    }

    // When no slot changed, neither the repository query nor onPresetsUpdated runs.
    if (list.isNotEmpty()){
        val rsp = QueryByResourceTagReq().run {
            resourceTags = list
            PresetRepository.queryByResourceTag(this)
        }
        rsp?.presets?.let{
            it[drumKey]?.let {
                PeripheralSettingViewModel.drumPresetLiveData.value = it
            }
            it[drivingLever1Key]?.let {
                PeripheralSettingViewModel.joystickALiveData.value = it
            }
            it[drivingLever2Key]?.let {
                PeripheralSettingViewModel.joystickBLiveData.value = it
            }
            it[singleToneModelKey]?.let{
                PeripheralSettingViewModel.notePresetLiveData.value = it
            }
        }
        // This runs even when the query returns null or lacks some tags.
        PeripheralSettingViewModel.onPresetsUpdated()
        logDNWithTag("rsp:${Gson().toJson(rsp)}")
    }
}
