/*
 * Relies on CommonProtoRsp for its byte handling and only sets the disconnect response command.
 */
package com.evnofen.aimusic.proto.appInfoManager

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.AppInfoManagerEnum

class DisconnectRsp : CommonProtoRsp() {
    override fun getCmd(): ByteArray {
        return AppInfoManagerEnum.DisconnectRspCMD.cmd
    }
}
