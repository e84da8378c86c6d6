/*
 * Response splitting PresetVo items into two nullable lists, system presets and user presets, over
 * RspBase.
 */
package com.evnofen.aimusic.features.peripheralSetting.service.bean

import androidx.annotation.Keep
import com.elrinix.chang.newbase.service.RspBase
import com.evnofen.aimusic.bean.music.PresetVo

@Keep
class ListUserMIPresetResp : RspBase() {
    var systemPresetList: List<PresetVo>? = null
    var userPresetList: List<PresetVo>? = null
}
