/*
 * Request carrying a list of item ids and an optional integer type, encoded on the wire as a JSON
 * object because fromByteArray and toByteArray route to the JSON-type methods. The byte-type pair
 * instead treats the whole payload as a bare JSON array of ids read and written through Gson, and
 * ignores type.
 */
package com.evnofen.aimusic.proto.aires

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.AiResEnum
import org.json.JSONArray
import org.json.JSONObject

open class CancelResReq : CommonProtoBase() {
    /**
     * The subclass keeps the List<String> generic argument at runtime so Gson can deserialize into
     * it.
     */
    class CancelResReqItemIdsType : TypeToken<List<String>>()

    var itemIds: MutableList<String>? = null
    var type: Int? = null

    @Transient
    open val TAG: String = "CancelResReq"

    override fun getCmd(): ByteArray {
        return AiResEnum.CancelResReqCmd.cmd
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
            val listType = CancelResReqItemIdsType().type
            // Only itemIds is set here and type keeps its value; if Gson yields null,
            // toMutableList throws and the catch leaves itemIds unchanged.
            itemIds = Gson().fromJson<List<String>>(jsonString, listType).toMutableList()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }
    }

    override fun toByteArrayByteType(): ByteArray {
        val gson = Gson()
        // Null itemIds is written as an empty array, "[]".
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
            // itemIds is replaced only when the key holds an array; a missing or non-array value
            // keeps the previous list.
            itemIdsJsonArray?.let {
                itemIds = mutableListOf()
                for (i in 0 until itemIdsJsonArray.length()) {
                    itemIds?.add(itemIdsJsonArray.optString(i))
                }
            }
            // type
            type = jsonObject.optInt("type")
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
            // type
            type?.let {
                jsonObject.put("type", it)
            }
            // 返回json的byte数组
            return jsonObject.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
        }
        // Reached only when building the JSON threw, so callers get an empty payload.
        return byteArrayOf()
    }
}
