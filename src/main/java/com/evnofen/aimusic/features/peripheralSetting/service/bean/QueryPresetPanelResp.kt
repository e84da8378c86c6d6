/*
 * One page of presets with its cursor and a more-pages flag, plus a tag tree and the tags in use.
 */
package com.evnofen.aimusic.features.peripheralSetting.service.bean

import androidx.annotation.Keep
import com.elrinix.chang.newbase.service.RspBase
import com.evnofen.aimusic.bean.music.PresetVo

@Keep
class QueryPresetPanelResp : RspBase(){

    var cursor: String? = null
    /**
     * The only non-null field here; it defaults to false rather than null.
     */
    var hasNext: Boolean= false
    var tags: PresetTagNode? = null
    var usingTags: Map<String, String>? = null
    var presetList: List<PresetVo>? = null

}
