/*
 * Encodes and decodes the V1 device information reply as a packed binary record. fromByteArray
 * walks the bytes in a fixed order and uses two length bytes to find where the variable sn and
 * utdid strings end. toByteArray writes the same fields back in the same order, with snToByteArray
 * and utdidToByteArray supplying the length-prefixed strings.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

/**
 * V1拉取设备信息响应
 **/
class GetDeviceInfoRsp : CommonProtoRsp() {
    override val TAG: String = "GetDeviceInfoRsp"
    var version = 0 // 软件版本，硬件相关
    var type = 0 // 设备属于哪一种类型
    var typeNum = 0 // 子类型编号
    var sn = "" // 设备SN
    var protoVersion = 0 // 通信协议版本
    var utdid = "" // 设备id
    var castType = 0 // 设备投屏类型：灯条、主机、投屏大屏
    var screenBrightLevel = 0

    var volumn = 0

    override fun fromByteArray(byteArray: ByteArray) {
        // Offsets after sn shift by snLen, and those after utdid shift by utdidLen. With sn "AB"
        // (snLen 2), protoVersion sits at bytes 7-8, utdidLen at byte 9, and utdid starts at byte
        // 10. A payload that is too short throws; the exception is caught and logged, so fields
        // parsed before the failure keep their new values and the rest are unchanged.
        try {
            version = ByteUtils.bytesToInt(byteArray.copyOfRange(0, 2))
            type = ByteUtils.byteToInt(byteArray[2])
            typeNum = ByteUtils.byteToInt(byteArray[3])
            val snLen = ByteUtils.byteToInt(byteArray[4])
            sn = String(byteArray.copyOfRange(5, 5 + snLen))
            protoVersion = ByteUtils.bytesToShort(byteArray.copyOfRange(5 + snLen, 7 + snLen))
            val utdidLen = ByteUtils.byteToInt(byteArray[7 + snLen])
            utdid = String(byteArray.copyOfRange(8 + snLen, 8 + snLen + utdidLen))
            castType = ByteUtils.byteToInt(byteArray[8 + snLen + utdidLen])
            screenBrightLevel = ByteUtils.byteToInt(byteArray[8 + snLen + utdidLen + 1])
            volumn = ByteUtils.byteToInt(byteArray[8 + snLen + utdidLen + 2])
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }
    }

    override fun getCmd(): ByteArray {
        return DeviceConfigCmdEnum.GetDeviceInfoRspCMD.cmd
    }

    /**
     * An empty sn is written as a single zero length byte. Otherwise the prefix counts UTF-8
     * bytes, not characters, which matches how fromByteArray reads snLen bytes.
     */
    fun snToByteArray(): ByteArray {
        if (sn.isEmpty()) return byteArrayOf(0)
        val snBytes = byteArrayOf(ByteUtils.intToByte(sn.toByteArray().size)) + sn.toByteArray()
        return snBytes
    }

    fun utdidToByteArray(): ByteArray {
        if (utdid.isEmpty()) return byteArrayOf(0)
        val utdidBytes = byteArrayOf(ByteUtils.intToByte(utdid.toByteArray().size)) + utdid.toByteArray()
        return utdidBytes
    }

    override fun toByteArray(): ByteArray {
        return ByteUtils.shortToBytes(version) +
                ByteUtils.intToByte(type) +
                ByteUtils.intToByte(typeNum) +
                snToByteArray() +
                ByteUtils.shortToBytes(protoVersion) +
                utdidToByteArray() +
                ByteUtils.intToByte(castType) +
                ByteUtils.intToByte(screenBrightLevel) +
                ByteUtils.intToByte(volumn)

    }
}
