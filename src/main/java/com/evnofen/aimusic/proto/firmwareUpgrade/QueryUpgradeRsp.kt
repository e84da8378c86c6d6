/*
 * Holds the reply to an upgrade query (version, url and status) and converts it to and from JSON
 * with Gson. Parsing builds a temporary instance and then copies the three fields over. A parse
 * that throws is swallowed and leaves the current values as they were.
 */
package com.evnofen.aimusic.proto.firmwareUpgrade

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.FirmwareUpgradeEnum

class QueryUpgradeRsp: CommonProtoBase() {
    @Transient
    val TAG = QueryUpgradeRsp::class.java.simpleName

    var version = 0
    var url: String? = null
    var status = 0

    override fun getCmd(): ByteArray = FirmwareUpgradeEnum.QueryUpgradeRspCMD.cmd

    override fun toByteArray(): ByteArray {
        // A plain Gson instance skips null fields, so a null url is absent from the output.
        return Gson().toJson(this).toByteArray()

    }

    override fun fromByteArray(byteArray: ByteArray) {
        try {
            val gson = Gson()
            val jsonString = String(byteArray)
            val queryUpgradeRsp = gson.fromJson(jsonString, QueryUpgradeRsp::class.java)
            this.version = queryUpgradeRsp.version
            this.url = queryUpgradeRsp.url
            this.status = queryUpgradeRsp.status
        } catch (e: Exception) {
            "${e.toString()}"
        }

    }
}
