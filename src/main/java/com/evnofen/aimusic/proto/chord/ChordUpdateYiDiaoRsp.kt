/*
 * Swaps in the chord-specific tuning-update response command bytes by overriding getCmd from
 * UpdateYiDiaoRsp.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.proto.cmd.ChordCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateYiDiaoRsp

/**
 *@描述      弦乐的一调更新
 */
class ChordUpdateYiDiaoRsp: UpdateYiDiaoRsp() {
    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordYiDiaoRspCMD.cmd
    }
}
