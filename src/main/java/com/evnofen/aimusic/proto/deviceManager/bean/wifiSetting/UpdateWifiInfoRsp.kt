/*
 * Decodes and encodes the binary payload that reports the device's WiFi connection. The payload
 * starts with a status byte. When that byte is 1, it continues with a one-byte account length and
 * the account, a one-byte password length and the password, four IP octets and a two-byte port.
 * fromByteArray fills a new deviceWifiBean from such bytes. toByteArray writes deviceWifiBean back
 * out in the same field order, so the bean must be set before encoding.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.WifiSettingCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceWifiBean

/**
 * 上报设备连接到的WiFi信息
 */
class UpdateWifiInfoRsp : CommonProtoBase() {

    /**
     * Stays null until a non-empty payload is decoded. An empty payload leaves any earlier value
     * in place.
     */
    var deviceWifiBean: DeviceWifiBean? = null
    val TAG = "UpdateWifiInfoRsp"

    override fun getCmd(): ByteArray {
        return WifiSettingCmdEnum.UpdateWifiInfoRspCMD.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            if (byteArray.isNotEmpty()) {
                deviceWifiBean = DeviceWifiBean()
                // Any first byte other than 1 is taken as not connected, and no further bytes are
                // read.
                if (byteArray[0].toInt() == 1) {
                    deviceWifiBean?.connectStatus = 1

                    //after first byte:
                    val dataByte: ByteArray =
                        byteArray.sliceArray(IntRange(1, byteArray.size - 1))

                    if (dataByte.isNotEmpty()) {
                        // The length is read unsigned so that lengths from 128 to 255 stay
                        // positive. A zero length skips the account, password, IP and port
                        // entirely. For example, an account length of 2 and a password length of 3
                        // put the account at 1..2, the password length at 3, the password at 4..6,
                        // the IP at 7..10 and the port at 11..12.
                        val wifiAccountLength = dataByte[0].toUByte().toInt()
                        if (wifiAccountLength > 0) {
                            deviceWifiBean?.wifiAccount =
                                dataByte.sliceArray(IntRange(1, wifiAccountLength)).decodeToString()
                            val wifiPasswordLength =
                                dataByte[wifiAccountLength + 1].toUByte().toInt()
                            if (wifiPasswordLength > 0) {
                                val wifiPassword =
                                    dataByte.sliceArray(
                                        IntRange(
                                            wifiAccountLength + 2,
                                            wifiAccountLength + wifiPasswordLength + 1
                                        )
                                    )
                                deviceWifiBean?.wifiPassword = wifiPassword.decodeToString()
                            }
                            //after wifiPassword
                            deviceWifiBean?.ip0 =
                                dataByte[wifiAccountLength + wifiPasswordLength + 2].toInt() and 0xFF

                            deviceWifiBean?.ip1 =
                                dataByte[wifiAccountLength + wifiPasswordLength + 3].toInt() and 0xFF
                            deviceWifiBean?.ip2 =
                                dataByte[wifiAccountLength + wifiPasswordLength + 4].toInt() and 0xFF
                            deviceWifiBean?.ip3 =
                                dataByte[wifiAccountLength + wifiPasswordLength + 5].toInt() and 0xFF

                            // The two bytes after the fourth octet become the port number, which
                            // the bean stores as text.
                            val port = dataByte
                                .sliceArray(
                                    IntRange(
                                        wifiAccountLength + wifiPasswordLength + 6,
                                        wifiAccountLength + wifiPasswordLength + 7,
                                    )
                                )
                                .let {
                                    ByteUtils.bytesToInt(it)
                                }
                            deviceWifiBean?.port = port.toString()
                        }
                    }
                } else {
                    //wifi status is not connected
                    deviceWifiBean?.connectStatus = 0
                }
            }
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }

    }

    override fun toByteArray(): ByteArray {
        val wifiAccountByte: ByteArray =
            deviceWifiBean?.wifiAccount?.toByteArray() ?: ByteArray(0)
        val wifiPasswordByte: ByteArray =
            deviceWifiBean?.wifiPassword?.toByteArray() ?: ByteArray(0)
        // The stored port text is parsed back into a number, and a null port becomes 0.
        val port = deviceWifiBean?.port?.toInt() ?: 0
        // Without an account, only a single zero byte is sent, which the decoder above reads as
        // not connected.
        if (wifiAccountByte.isEmpty())
            return ByteArray(1)


        // The status is 1 only when connectStatus is 1. A null password is written as an empty
        // string with its length prefix, and null octets are written as 0.
        return byteArrayOf(if (deviceWifiBean?.connectStatus == 1) 0x01 else 0x00)
            .plus(
                ByteUtils.lengthPrefix(wifiAccountByte.size)
            ).plus(
                wifiAccountByte
            ).plus(
                ByteUtils.lengthPrefix(wifiPasswordByte.size)
            ).plus(
                wifiPasswordByte
            ).plus(
                (deviceWifiBean?.ip0 ?: 0).toByte()
            ).plus(
                (deviceWifiBean?.ip1 ?: 0).toByte()
            ).plus(
                (deviceWifiBean?.ip2 ?: 0).toByte()
            ).plus(
                (deviceWifiBean?.ip3 ?: 0).toByte()
            ).plus(
                ByteUtils.portToBytes(port)
            )
    }
}
