/*
 * Carries V2 device information as a JSON-encoded DeviceInfoBean, which Gson parses and
 * serializes.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.google.gson.Gson
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

class GetDeviceInfoRspV2 : CommonProtoRsp() {

    var deviceInfo: DeviceInfoBean? = null
    override val TAG: String
        get() = "GetDeviceInfoRspV2"

    /**
     * If parsing throws, deviceInfo keeps its previous value and the error is logged; the raw
     * payload is logged either way.
     */
    override fun fromByteArray(byteArray: ByteArray) {
        try {
            deviceInfo = Gson().fromJson(String(byteArray), DeviceInfoBean::class.java)
        } catch (e: Exception) {
            AppLogger.logWarn(TAG, e.toString())
        }
        AppLogger.logWarn(TAG, "GetDeviceInfoRspV2:${String(byteArray)}")
    }

    override fun getCmd(): ByteArray {
        return DeviceConfigCmdEnum.GetDeviceInfoRspCMDV2.cmd
    }

    /**
     * With no deviceInfo set, the payload is empty.
     */
    override fun toByteArray(): ByteArray {
        return if (deviceInfo != null) Gson().toJson(deviceInfo).toByteArray() else {
            byteArrayOf()
        }
    }
}
