/*
 * Carries an upgrade offer and compares it with a device's version. The offer holds a version code
 * and optional name, firmware and material package URLs with their MD5s, a log and advice.
 * Encoding copies the fields onto UpgradeBean and writes JSON with Gson. Decoding reads the JSON
 * back into a temporary instance of this class and copies fields across.
 */
package com.evnofen.aimusic.proto.firmwareUpgrade

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.FirmwareUpgradeEnum
import com.evnofen.aimusic.upgrade.VersionComponentBean
import com.evnofen.aimusic.upgrade.VersionUtils

/**
 * 升级请求，携带版本信息
 */
class UpgradeReq : CommonProtoBase() {
    var version         = 0
    /**
     * Gson skips transient fields, so the tag is neither written nor read back.
     */
    @Transient
    val TAG = UpgradeReq::class.java.simpleName
    override fun getCmd(): ByteArray {
        return FirmwareUpgradeEnum.UpgradeReqCMD.cmd
    }
    var espUrl      : String? = null   // 固件升级包的地址
    var espMd5      : String? = null   // 固件升级包的 MD5
    var clipZipUrl  : String? = null   // 从芯公版素材包的地址
    var clipZipMd5  : String? = null   // 从芯公版素材包的 MD5
    var updateLog   : String? = null   // 升级日志
    var versionName : String? = null   // 版本名称
    var adviceUpgrade : Int  = 0     // 升级建议
    /**
     * 比较 REQ CMD 的版本和传入的版本
     *
     * @param deviceVersionBean 器件（如硬件、APP等，即被比较的对象）的版本
     * @return 大于零（req 较新），等于0（版本相同），小于零（deviceVersion 较新）
     */
    fun compareWithDeviceVersion(deviceVersionBean: VersionComponentBean): Int{
        // With a null or blank versionName, only the numeric code is used, in the third component.
        // For example, version 12 becomes (0,0,12,0). Otherwise the name is parsed and the code is
        // not used.
        val reqVersionBean: VersionComponentBean = if(versionName.isNullOrBlank()){
            /**
             * 没有 version name 时只按 version code 比较
             */
            VersionComponentBean(0,0, version, 0)
        }else{
            /**
             * 有 version name 时解析 version name
             */
            VersionUtils.parseBean(versionName!!)
        }
        return VersionUtils.compare(reqVersionBean, deviceVersionBean)
    }
    /**
     * Wraps a bare device code in the same (0,0,code,0) shape, so it lines up with a request that
     * has no version name.
     */
    fun compareWithDeviceVersion(deviceVersionCode: Int): Int{
        return compareWithDeviceVersion(
            VersionComponentBean(0,0, deviceVersionCode, 0)
        )
    }
    /**
     * Only the fields UpgradeBean declares reach the JSON.
     */
    override fun toByteArray():ByteArray {
        val upgradeBean = UpgradeBean()
        upgradeBean.version = version
        upgradeBean.espMd5 = espMd5
        upgradeBean.espUrl = espUrl
        upgradeBean.clipZipMd5 = clipZipMd5
        upgradeBean.clipZipUrl = clipZipUrl
        upgradeBean.versionName = versionName
        upgradeBean.updateLog = updateLog
        // Kotlin's toByteArray defaults to UTF-8, which matches decodeToString in fromByteArray.
        return Gson().toJson(upgradeBean).toByteArray()
    }

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            // If parsing throws, the exception is caught and this object keeps its previous field
            // values.
            val upgradeBean = Gson().fromJson(byteArray.decodeToString(), UpgradeReq::class.java)
            this.version        = upgradeBean.version
            this.espUrl         = upgradeBean.espUrl
            this.espMd5         = upgradeBean.espMd5
            this.clipZipUrl     = upgradeBean.clipZipUrl
            this.clipZipMd5     = upgradeBean.clipZipMd5
            this.versionName    = upgradeBean.versionName
        } catch (e: Exception) {
            e.toString()
        }
    }
}
