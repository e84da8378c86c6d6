/*
 * Reuses the count-prefixed, three-byte-per-entry layout of UpdatePick1StyleReq and changes only
 * the command code.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

/**
 * 请求，格式同 UpdatePick1StyleReq
 */
open class UpdatePick2StyleReq : UpdatePick1StyleReq() {

    override fun getCmd(): ByteArray = DeviceConfigCmdEnum.UpdatePick2StyleReqCMD.cmd
}
