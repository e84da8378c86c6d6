/*
 * Response holding a nullable map from string keys to PresetVo entries.
 */
package com.evnofen.aimusic.features.peripheralSetting.service.bean

import androidx.annotation.Keep
import com.elrinix.chang.newbase.service.RspBase
import com.evnofen.aimusic.bean.music.PresetVo

@Keep
class QueryByResourceTagResp : RspBase() {
    var presetMap: Map<String ,PresetVo>? = null
}
