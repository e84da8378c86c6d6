/*
 * Update request that inherits every field and the byte encoding of GetPreSetConfigRsp, overriding
 * only the command code and the log tag; @Keep keeps it from being stripped or renamed when the
 * code is shrunk.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import androidx.annotation.Keep
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

@Keep
class UpdatePreSetConfigReq : GetPreSetConfigRsp() {
    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.UpdatePreSetConfigReqCMD.cmd

    override val TAG: String = "UpdatePreSetConfigReq"
}
