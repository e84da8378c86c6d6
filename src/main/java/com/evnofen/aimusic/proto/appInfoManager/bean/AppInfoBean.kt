/*
 * Holds the app, user and device details as mutable fields with defaults; @Keep stops code
 * shrinking from removing or renaming the class and its members.
 */
package com.evnofen.aimusic.proto.appInfoManager.bean

import androidx.annotation.Keep

@Keep
class AppInfoBean {
    /**
     * 默认 ""
     */
    var userId:String?=""
    /**
     * app 版本
     */
    var appVersion:Int = 0
    var versionName: String? = null
    /**
     * 协议版本
     */
    var protoVersion:Int = 0
    /**
     * 投屏类型
     */
    var castType:Int = 0
    var deviceName: String? = null
    /**
     * 默认 ""
     */
    var fr: String? = ""
    /**
     * 手机号
     */
    var phoneNum: String? = null
    var st:String?=null
    var isBand:Boolean = false
    /**
     * 默认 1
     */
    var buildType:Int = 1
}
