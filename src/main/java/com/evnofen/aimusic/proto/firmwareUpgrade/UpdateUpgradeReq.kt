/*
 * Holds one firmware update status report (status, download and install progress, error code,
 * network delay, downloaded size, throughput and sub-status) and converts it to and from bytes.
 * getCmd ties the message to its firmware-upgrade command. fromByteArray and toByteArray use the
 * fixed 12-byte binary layout, while the JSON methods carry the same fields as a keyed object.
 * Each decoder catches and logs its exceptions, so a bad payload leaves some or all fields holding
 * earlier values instead of failing the caller.
 */
package com.evnofen.aimusic.proto.firmwareUpgrade

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.FirmwareUpgradeEnum
import org.json.JSONObject

/**
 * 上报更新状态
 */
class UpdateUpgradeReq : CommonProtoBase() {
    var status = 0  // 更新状态：见 UpgradeStatusEnum（0: 空闲，1: 下载中，2: 更新中，3: 下载失败）
    var downloadProgress = 0    // 下载进度
    var installProgress = 0     // 安装进度
    var errorCode = 0   // 错误码
    var neworkDelay = 0 // 网络延迟
    var curProgresSize = 0  // 当前已下载大小
    var throughputRate = 0  // 吞吐率
    var subStatus = 0 // 子状态：请看 UpgradeSubStatus 定义
    override fun getCmd(): ByteArray {
        return FirmwareUpgradeEnum.UpdateUpgradeReqCMD.cmd
    }

    /**
     * Marked transient so serializers that honour the Java transient modifier leave the log tag
     * out.
     */
    @Transient
    val TAG = "UpdateUpgradeReq"
    /**
     * Binary is the default form: both fromByteArray and toByteArray delegate to the byte-type
     * methods, not the JSON ones.
     */
    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayByteType(byteArray)
    }
    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            // decodeToString reads UTF-8, and optInt gives 0 for a missing or non-numeric key, so
            // an object that has only some keys resets the absent fields to 0.
            val jsonStr = byteArray.decodeToString()
            val jsonObj = JSONObject(jsonStr)
            this.status = jsonObj.optInt("status")
            this.downloadProgress = jsonObj.optInt("downloadProgress")
            this.installProgress = jsonObj.optInt("installProgress")
            this.errorCode = jsonObj.optInt("errorCode")
            this.neworkDelay = jsonObj.optInt("neworkDelay")
            this.curProgresSize = jsonObj.optInt("curProgresSize")
            this.throughputRate = jsonObj.optInt("throughputRate")
            this.subStatus = jsonObj.optInt("subStatus")
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }

    }

    override fun toByteArray(): ByteArray{
        return toByteArrayByteType()
    }

    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            // An empty array changes nothing. A shorter non-empty one stops at the first slice
            // past its end: earlier fields keep their new values and the exception is only logged.
            if (byteArray.size > 0) {
                // Layout: offsets 0 to 4 hold status, downloadProgress, installProgress, errorCode
                // and neworkDelay at one byte each.
                this.status = ByteUtils.oneByteToInt(byteArray.sliceArray(0..0))
                this.downloadProgress = ByteUtils.oneByteToInt(byteArray.sliceArray(1..1))
                this.installProgress = ByteUtils.oneByteToInt(byteArray.sliceArray(2..2))
                this.errorCode = ByteUtils.oneByteToInt(byteArray.sliceArray(3..3))
                this.neworkDelay = ByteUtils.oneByteToInt(byteArray.sliceArray(4..4))
                // curProgresSize takes offsets 5 to 8, throughputRate takes 9 to 10, and subStatus
                // takes 11, for 12 bytes in all.
                this.curProgresSize = ByteUtils.fourBytesToInt(byteArray.sliceArray(5..8))
                this.throughputRate = ByteUtils.twoBytesToInt(byteArray.sliceArray(9..10))
                subStatus = ByteUtils.oneByteToInt(byteArray.sliceArray(11..11))
            }
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }
    }

    override fun toByteArrayByteType():ByteArray {
       // The order and widths must mirror fromByteArrayByteType: 1+1+1+1+1+4+2+1 gives the 12-byte
       // record that decoder expects.
       return ByteUtils.intToOneByte(status) +
                    ByteUtils.intToOneByte(downloadProgress) +
                    ByteUtils.intToOneByte(installProgress) +
                    ByteUtils.intToOneByte(errorCode) +
                    ByteUtils.intToOneByte(neworkDelay) +
                    ByteUtils.intToFourBytes(curProgresSize) +
                    ByteUtils.intToTwoBytes(throughputRate) +
                    ByteUtils.intToOneByte(subStatus)
    }
    override fun toByteArrayJsonType():ByteArray {
        // Stays empty if building the JSON throws, so callers get a zero-length array instead of
        // an exception.
        var byteArray = byteArrayOf()
        try {
            val jsonObj = JSONObject()
            jsonObj.put("status", status)
            jsonObj.put("downloadProgress", downloadProgress)
            jsonObj.put("installProgress", installProgress)
            jsonObj.put("errorCode", errorCode)
            jsonObj.put("neworkDelay", neworkDelay)
            jsonObj.put("curProgresSize", curProgresSize)
            jsonObj.put("throughputRate", throughputRate)
            jsonObj.put("subStatus", subStatus)
            val jsonStr = jsonObj.toString()
            byteArray = jsonStr.toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
        }
        return byteArray
    }
}
