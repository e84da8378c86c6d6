/*
 * Request carrying a nullable list of resource tag strings to query in one call.
 */
package com.evnofen.aimusic.features.peripheralSetting.service.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

/**
 * 批量拉取预览列表
 */
@Keep
class QueryByResourceTagReq : ReqBaseData() {
    var resourceTags: List<String>? = null
}
