/*
 * Defines a request with no payload for the device Bluetooth disconnect command: it encodes to
 * zero bytes and discards any received bytes.
 */
package com.evnofen.aimusic.proto.appInfoManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.AppInfoManagerEnum

class DeviceBleDisConnectReq : CommonProtoBase()
{
    override fun fromByteArray(byteArray: ByteArray)
    {

    }

    override fun toByteArray(): ByteArray
    {
        return byteArrayOf()
    }

    override fun getCmd(): ByteArray
    {
        return AppInfoManagerEnum.DeviceBleDisconnectReqReqCMD.cmd
    }
}
