/*
 * Decodes and encodes a length-prefixed verify data block: one length byte followed by that many
 * bytes, tagged with the authentication query response command.
 */
package com.evnofen.aimusic.proto.appInfoManager

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AppInfoManagerEnum

class AuthenticationQueryRsp : CommonProtoBase() {
    val TAG = "AuthenticationQueryRsp"
    var verifyData = byteArrayOf()

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            // first byte holds the length of the verify data that follows
            val devLength: Int = ByteUtils.byteToInt(byteArray[0])
            // The range is inclusive, so [3, a, b, c] yields [a, b, c] and a length of 0 gives an
            // empty array; a short or empty input throws, and verifyData then keeps its previous
            // value.
            verifyData = byteArray.sliceArray(1..devLength)
        } catch (e: java.lang.Exception) {
            e.toString()
        }
    }

    override fun toByteArray(): ByteArray {
        // This is the inverse of fromByteArray: the size byte comes first, then the data itself.
        return (byteArrayOf(ByteUtils.intToByte(verifyData.size)) + verifyData)
    }

    override fun getCmd(): ByteArray {
        return AppInfoManagerEnum.AuthenticationQueryRspCMD.cmd
    }

}
