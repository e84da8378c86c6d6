package com.evnofen.aimusic.proto.test

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.TestCmdEnum

/**
 * Response type defined only by the TestCmdEnum.TestCancelRspCMD command bytes.
 */
class TestCancelRsp : CommonProtoRsp() {

    override fun getCmd(): ByteArray {
        return TestCmdEnum.TestCancelRspCMD.cmd
    }
}
