/*
 * Response carrying a list of item ids, exchanged as a JSON object {"itemIds":[...]} because
 * fromByteArray and toByteArray use the JSON-type methods. The byte-type methods instead read and
 * write a bare JSON array through Gson. Both decoders leave itemIds as it was when the payload
 * fails to parse.
 */
package com.evnofen.aimusic.proto.aires

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.AiResEnum
import org.json.JSONArray
import org.json.JSONObject

open class CheckAllSyncStateRsp : CommonProtoRsp() {
    /**
     * Captures List<String> so Gson's fromJson gets the element type instead of an erased list.
     */
    class CheckAllSyncStateRspItemIdsType : TypeToken<List<String>>()

    var itemIds: MutableList<String>? = null

    @Transient
    override val TAG: String = "CheckAllSyncStateRsp"

    override fun getCmd(): ByteArray {
        return AiResEnum.CheckAllSyncStateRspCmd.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayJsonType(byteArray)
    }

    override fun toByteArray(): ByteArray {
        return toByteArrayJsonType()
    }

    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            val jsonString = byteArray.decodeToString()
            val listType = CheckAllSyncStateRspItemIdsType().type
            // A null result from Gson makes toMutableList throw into the catch below.
            itemIds = Gson().fromJson<List<String>>(jsonString, listType).toMutableList()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }
    }

    override fun toByteArrayByteType(): ByteArray {
        val gson = Gson()
        // With itemIds null this writes "[]", so decoding it again yields an empty list rather
        // than null.
        val itemIdsJson = gson.toJson(itemIds ?: mutableListOf<String>())
        return itemIdsJson.toByteArray()
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            // 解析json对象
            val jsonString = byteArray.decodeToString()
            // 创建一个json对象
            val jsonObject = JSONObject(jsonString)
            // 从json对象中获取属性值
            // itemIds
            val itemIdsJsonArray = jsonObject.optJSONArray("itemIds")
            // Without an itemIds array the field keeps its earlier value; with [] it becomes an
            // empty list.
            itemIdsJsonArray?.let {
                itemIds = mutableListOf()
                for (i in 0 until itemIdsJsonArray.length()) {
                    // optString turns non-string entries into text, so [1,2] gives "1" and "2".
                    itemIds?.add(itemIdsJsonArray.optString(i))
                }
            }
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }

    override fun toByteArrayJsonType(): ByteArray {
        try {
            // 创建一个json对象
            val jsonObject = JSONObject()
            // 设置json对象属性值
            // itemIds
            itemIds?.let {
                val itemIdsJsonArray = JSONArray()
                for (itemId in it) {
                    itemIdsJsonArray.put(itemId)
                }
                jsonObject.put("itemIds", itemIdsJsonArray)
            }
            // 返回json的byte数组
            return jsonObject.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
        }
        return byteArrayOf()
    }
}
