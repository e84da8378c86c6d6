/*
 * Carries a rename as a RenameInfo JSON body, which Gson decodes and encodes over UTF-8.
 */
package com.evnofen.aimusic.proto.presetEdit

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.PresetEditEnum

class RenameReq : CommonProtoBase() {

    var renameInfo: RenameInfo? = null

    override fun fromByteArray(byteArray: ByteArray) {
        if (byteArray.isNotEmpty()) {
            // Bad JSON or empty input leaves renameInfo unchanged instead of throwing.
            runCatching {
                renameInfo = Gson().fromJson(byteArray.decodeToString(), RenameInfo::class.java)
            }
        }
    }

    override fun toByteArray(): ByteArray {
        runCatching {
            renameInfo?.let {
                // Returns from toByteArray directly. With no renameInfo, or if encoding fails, the
                // body is empty.
                return Gson().toJson(it).toByteArray()
            }
        }
        return byteArrayOf()
    }

    override fun getCmd(): ByteArray {
        return PresetEditEnum.RenameReqCMD.cmd
    }
}
