/*
 * Request to delete a list of resources of one type. toByteArray and fromByteArray use a JSON
 * object holding an itemIds array and type. The byte form is instead a bare Gson JSON array of the
 * ids, without type.
 */
package com.evnofen.aimusic.proto.aires

import com.google.gson.Gson
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.AiResEnum
import org.json.JSONArray
import org.json.JSONObject

open class DeleteResReq : CommonProtoBase() {
    @Transient
    open val TAG = "DeleteResReq"
    var itemIds: MutableList<String>? = null
    var type: Int? = null // 资源类型

    override fun toByteArray(): ByteArray {
        return toByteArrayJsonType()
    }

    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayJsonType(byteArray)
    }

    override fun getCmd(): ByteArray {
        return AiResEnum.DeleteResReqCmd.cmd
    }

    override fun toByteArrayByteType(): ByteArray {
        val gson = Gson()
        // A null list is written as an empty array; for example, ids a and b give ["a","b"].
        val jsonString = gson.toJson(itemIds?:ArrayList<String>())
        return jsonString.toByteArray()
    }

    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            val byteArrayString = byteArray.decodeToString()
            // The TypeToken keeps String as the element type at runtime, which Gson needs because
            // List generics are erased.
            val listType = StringListTypeToken().type
            // Input that Gson turns into null fails the non-null List check, and the exception is
            // caught with itemIds unchanged.
            val byteArrayList: List<String> = Gson().fromJson(byteArrayString, listType)
            itemIds = byteArrayList.toMutableList()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }
    }

    override fun toByteArrayJsonType(): ByteArray {
        return try {
            val json = JSONObject().apply {
                // The itemIds key is written only when the list is non-null, and an empty list
                // still gives an empty array.
                itemIds?.let { ids ->
                    val jsonArray = JSONArray()
                    ids.forEach { id ->
                        jsonArray.put(id)
                    }
                    put("itemIds", jsonArray)
                }
                type?.let { put("type", it) }
            }
            json.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
            byteArrayOf()
        }
    }

    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            val jsonString = byteArray.decodeToString()
            val json = JSONObject(jsonString)
            // 解析字段
            json.optJSONArray("itemIds")?.let { jsonArray ->
                itemIds = mutableListOf()
                for (i in 0 until jsonArray.length()) {
                    itemIds?.add(jsonArray.optString(i))
                }
            }
            // A missing type decodes as 0.
            this.type = json.optInt("type")
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }
}
