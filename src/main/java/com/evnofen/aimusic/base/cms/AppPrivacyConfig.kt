package com.evnofen.aimusic.base.cms

import androidx.annotation.Keep

/**
 * 隐私协议配置 对应cms中的key：app_privacy_version
 * 示例：{"versionCode":4,"versionType":1,"updateTypes":[1]}
 */
@Keep
data class AppPrivacyConfig(
    val versionCode: Int = 0,   // 版本号
    val versionType: Int = 0,   // 版本类型
    val updateTypes: List<Int> = ArrayList()    // 更新类型
)
