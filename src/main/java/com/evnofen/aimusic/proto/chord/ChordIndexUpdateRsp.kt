/*
 * Response for chord index updates that only supplies its command bytes; everything else comes
 * from CommonProtoRsp.
 */
package com.evnofen.aimusic.proto.chord

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

class ChordIndexUpdateRsp : CommonProtoRsp() {


    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordIndexUpdateRspCMD.cmd
    }

}
