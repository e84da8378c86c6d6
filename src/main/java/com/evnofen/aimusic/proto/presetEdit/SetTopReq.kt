/*
 * Sends a RenameInfo JSON body under the set-top command, coded the same way as RenameReq.
 */
package com.evnofen.aimusic.proto.presetEdit

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.PresetEditEnum

class SetTopReq : CommonProtoBase() {
    var setTopInfo: RenameInfo? = null

    override fun fromByteArray(byteArray: ByteArray) {
        if (byteArray.isNotEmpty()) {
            // Failed parsing and empty input both leave setTopInfo as it was.
            runCatching {
                setTopInfo = Gson().fromJson(byteArray.decodeToString(), RenameInfo::class.java)
            }
        }
    }

    override fun toByteArray(): ByteArray {
        runCatching {
            setTopInfo?.let {
                // Returns from toByteArray here. Otherwise, including when setTopInfo is null, an
                // empty array is sent.
                return Gson().toJson(it).toByteArray()
            }
        }
        return byteArrayOf()
    }

    override fun getCmd(): ByteArray {
        return PresetEditEnum.SetTopReqCMD.cmd
    }

}
