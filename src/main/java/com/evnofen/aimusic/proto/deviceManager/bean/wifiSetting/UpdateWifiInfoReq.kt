/*
 * Carries the Wi-Fi credentials for the device as two length-prefixed byte strings, account first
 * and then password. toByteArray writes them from mConnectWifiBean and uses empty arrays for
 * missing values. fromByteArray reads them back into a new ConnectWifiBean.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.WifiSettingCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.ConnectWifiBean

class UpdateWifiInfoReq : CommonProtoBase() {
    val TAG = UpdateWifiInfoReq::class.java.simpleName
    var mConnectWifiBean: ConnectWifiBean? = null

    override fun getCmd(): ByteArray {
        return WifiSettingCmdEnum.UpdateWifiInfoReqCMD.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            if (byteArray.isNotEmpty()) {
                var offset = 0
                // The length byte is read as unsigned. A zero account length leaves
                // mConnectWifiBean null and ignores the rest of the input.
                var nextLen = byteArray[offset++].toInt() and 255
                if (nextLen > 0) {
                    mConnectWifiBean = ConnectWifiBean()
                    // Example: [2,'a','b',1,'x'] gives account "ab" from indices 1..2, offset 3
                    // for the password length, and password "x".
                    val wifiAccountBytes = byteArray.sliceArray(IntRange(offset,offset+nextLen-1))
                    mConnectWifiBean?.wifiAccount = String(wifiAccountBytes)
                    offset += nextLen
                    // If the input ends after the account, this index throws; the catch logs it
                    // and the account already set is kept.
                    nextLen = byteArray[offset++].toInt() and 255
                    if (nextLen > 0) {
                        val wifiPasswordBytes =
                            byteArray.sliceArray(IntRange(offset,offset+nextLen-1))
                        mConnectWifiBean?.wifiPassword = String(wifiPasswordBytes)
                    }
                }

            }
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }

    }

    override fun toByteArray(): ByteArray {
        // Kotlin's toByteArray encodes as UTF-8, so each length counts bytes, not characters.
        val wifiAccountBytes = mConnectWifiBean?.wifiAccount?.toByteArray() ?: ByteArray(
            0
        )
        val wifiPasswordBytes = mConnectWifiBean?.wifiPassword?.toByteArray() ?: ByteArray(
            0
        )
        var byteArray = ByteArray(0)
        byteArray += ByteUtils.lengthPrefix(wifiAccountBytes.size)
        byteArray += wifiAccountBytes
        byteArray += ByteUtils.lengthPrefix(wifiPasswordBytes.size)
        byteArray += wifiPasswordBytes
        return byteArray
    }
}
