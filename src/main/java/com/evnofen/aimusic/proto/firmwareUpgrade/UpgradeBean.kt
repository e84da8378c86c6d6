package com.evnofen.aimusic.proto.firmwareUpgrade

import androidx.annotation.Keep

/**
 * The field names are the JSON keys Gson writes, so they must survive code shrinking.
 */
@Keep
class UpgradeBean {
    var version     = 0
    var espUrl      : String? = null   // 固件升级包的地址
    var espMd5      : String? = null   // 固件升级包的 MD5
    var clipZipUrl  : String? = null   // 从芯公版素材包的地址
    var clipZipMd5  : String? = null   // 从芯公版素材包的 MD5
    var updateLog   : String? = null   // 升级日志
    var versionName : String? = null   // 版本名称
}
