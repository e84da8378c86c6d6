/*
 * Response type that only reports the Test2 response command bytes to the shared protocol base.
 */
package com.evnofen.aimusic.proto.test

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.Test2CmdEnum

class Test2Rsp:CommonProtoRsp() {

    override fun getCmd(): ByteArray {
        return Test2CmdEnum.TestRspCMD.cmd
    }
}
