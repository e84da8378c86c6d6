/*
 * Holds the device's Wi-Fi connection details in deviceWifiBean and converts them to and from a
 * compact binary record. fromByteArray builds a fresh bean, reads the status byte first, and reads
 * the other fields only when that byte equals 1. toByteArray writes the same fields back in the
 * same order. Parse failures are caught and logged, so a truncated buffer leaves a partly filled
 * bean instead of throwing.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.WifiSettingCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceWifiBean

open class QueryWifiInfoRsp : CommonProtoBase() {
    var deviceWifiBean: DeviceWifiBean? = null
    /**
     * Transient, so serializers that honor the JVM modifier skip it, and Gson skips it by default.
     * It is open so subclasses can supply their own tag.
     */
    @Transient
    open val TAG = QueryWifiInfoRsp::class.java.simpleName

    override fun getCmd(): ByteArray {
        return WifiSettingCmdEnum.QueryWifiInfoRspCMD.cmd
    }

    // Layout: status, account length, account, password length, password, ip0..ip3, 2-byte port
    override fun fromByteArray(byteArray: ByteArray) {
        try {
            if (byteArray.isNotEmpty()) {
                    deviceWifiBean = DeviceWifiBean()
                    var offset = 0
                    val connectStatus = byteArray[offset++].toInt()
                    if (connectStatus == 1) {
                        deviceWifiBean?.connectStatus = 1
                        // Holds everything after the status byte. For a 1-byte input, IntRange(1,
                        // 0) is empty, so parsing stops with only connectStatus = 1 set.
                        val leftData = byteArray.sliceArray(IntRange(1, byteArray.size - 1))
                        if (leftData.isNotEmpty()) {
                            offset = 0
                            // Masking with 255 reads the length as unsigned, so byte 0x80 gives
                            // 128, not -128.
                            val wifiInfoLen = leftData[offset++].toInt() and 255
                            // With a zero account length, the password, IP and port are never read
                            // and keep the bean's defaults.
                            if (wifiInfoLen > 0) {
                                // Example: leftData [3,'a','b','c',...] takes the account from
                                // indices 1..3, and offset becomes 4 at the password length byte.
                                val wifiInfoBytes = leftData.sliceArray(IntRange(offset, offset + wifiInfoLen - 1))
                                deviceWifiBean?.wifiAccount = String(wifiInfoBytes)
                                offset += wifiInfoLen
                                val passwordLen = leftData[offset++].toInt() and 255
                                if (passwordLen > 0) {
                                    val wifiPasswordBytes = leftData.sliceArray(IntRange(offset, passwordLen + offset - 1))
                                    deviceWifiBean?.wifiPassword = String(wifiPasswordBytes)
                                }
                                // offset was not advanced past the password, so offset +
                                // passwordLen is the first IP byte whether or not a password was
                                // present.
                                deviceWifiBean?.ip0 = (leftData[offset + passwordLen].toInt() and 255)
                                deviceWifiBean?.ip1 = (leftData[offset + passwordLen + 1].toInt() and 255)
                                deviceWifiBean?.ip2 = (leftData[offset + passwordLen + 2].toInt() and 255)
                                deviceWifiBean?.ip3 = (leftData[offset + passwordLen + 3].toInt() and 255)
                                // The two port bytes follow the four IP bytes;
                                // ByteUtils.bytesToPort converts them and the port is stored as a
                                // string.
                                val portBytes = leftData.sliceArray(IntRange(offset + passwordLen + 4, offset + passwordLen + 5))
                                deviceWifiBean?.port = ByteUtils.bytesToPort(portBytes).toString()
                            }
                        }
                    } else {
                        // Any status other than 1 marks the bean disconnected, and the remaining
                        // bytes are ignored.
                        deviceWifiBean?.connectStatus = 0
                    }

            }
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }
    }

    override fun toByteArray(): ByteArray {
        var byteArray = ByteArray(0)
        // Kotlin's toByteArray encodes as UTF-8, so the prefixes count bytes, not characters.
        val wifiAccountBytes = deviceWifiBean?.wifiAccount?.toByteArray() ?: ByteArray(
            0
        )
        val wifiPasswordBytes = deviceWifiBean?.wifiPassword?.toByteArray() ?: ByteArray(
            0
        )
        // toInt throws on a non-numeric port string, and this method does not catch it.
        val deviceTcpPort = deviceWifiBean?.port?.toInt() ?: 0
        // A missing account collapses the reply to a single 0 byte, which
        // fromByteArray reads as disconnected.
        if (wifiAccountBytes.isEmpty()) {
            return byteArrayOf(0)
        }
        // Any status other than 1, including null, is written as 0.
        var connectStatus = 0
        if (deviceWifiBean?.connectStatus == 1) {
            connectStatus = 1
        }
        byteArray += connectStatus.toByte()
        byteArray += ByteUtils.lengthPrefix(wifiAccountBytes.size)
        byteArray += wifiAccountBytes
        byteArray += ByteUtils.lengthPrefix(wifiPasswordBytes.size)
        byteArray += wifiPasswordBytes
        // Null parts are written as 0. toByte keeps the low 8 bits, so 192 goes out as -64 and
        // fromByteArray's mask restores 192.
        byteArray += (deviceWifiBean?.ip0 ?: 0).toByte()
        byteArray += (deviceWifiBean?.ip1 ?: 0).toByte()
        byteArray += (deviceWifiBean?.ip2 ?: 0).toByte()
        byteArray += (deviceWifiBean?.ip3 ?: 0).toByte()
        byteArray += ByteUtils.portBytes(deviceTcpPort)
        return byteArray
    }
}
