/*
 * Carries a single bass flag, 0 for off and 1 for on, as one byte under the chord bass-update
 * command. It reads the flag back from the first byte of the input.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

class ChordUpdateBassReq() : CommonProtoBase() {

    val TAG = "UpdateBassReq"

    private var isEnable: Int = 0

    /**
     * 0:关闭
     * 1:开启
     */
    fun isEnable(): Int {
        return isEnable
    }

    fun setEnable(enable: Int) {
        isEnable = enable
    }

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            // An empty array makes the index throw, and the catch then leaves isEnable at its
            // previous value.
            isEnable = ByteUtils.byteToInt(byteArray[0])
        } catch (e: Exception) {
            e.toString()
        }
    }

    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordUpdateBassReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf(ByteUtils.intToByte(isEnable))
    }
}
