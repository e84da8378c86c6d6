/*
 * Paging request for the preset panel, with a preset type, a flag for including categories, a
 * paging cursor and a tag map, all nullable.
 */
package com.evnofen.aimusic.features.peripheralSetting.service.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class QueryPresetPanelReq : ReqBaseData(){
    /**
     * 1表示系统预设，2表示用户预设
     */
    var presetType: Int? = null
    /**
     * 是否拉取分类
     */
    var queryCategory: Boolean? = null
    /**
     * 游标
     */
    var cursor: String? = null
    /**
     * 标签
     */
    var tags: Map<String,String>? = null
}
