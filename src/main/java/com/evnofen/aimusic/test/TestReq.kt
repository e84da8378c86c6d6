/*
 * Test request with eleven fields: two strings, four integers and five lists. It serialises them
 * either as a compact length-prefixed binary record or as a JSON object, and parses both forms
 * back into the same properties. toByteArray and fromByteArray use the binary form, and the JSON
 * form has its own pair of methods. The binary encoder and decoder must walk the fields in the
 * same order with the same widths, since nothing in the record marks field boundaries. Both
 * decoders write straight into the properties, so a parse that fails midway logs the exception and
 * leaves a mix of new and earlier values.
 */
package com.evnofen.aimusic.test

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiResEnum
import org.json.JSONArray
import org.json.JSONObject

class TestReq : CommonProtoBase() {
    /**
     * Every property is nullable; in the binary form a null number is written as 0, a null string
     * as a zero length and a null list as a zero element count.
     */
    var userName: String? = null
    var shortId: String? = null
    var userId: Int? = null
    var count: Int? = null
    var status: Int? = null
    var flag: Int? = null
    var nameList: MutableList<String>? = null
    var idList: MutableList<Int>? = null
    var countList: MutableList<Int>? = null
    var statusList: MutableList<Int>? = null
    var flagList: MutableList<Int>? = null

    @Transient
    val TAG = "TestReq"

    /**
     * Command bytes identifying this message, taken from the DeleteResReqCmd entry of AiResEnum.
     */
    override fun getCmd(): ByteArray = AiResEnum.DeleteResReqCmd.cmd

    override fun toByteArray(): ByteArray {
        return toByteArrayByteType()
    }

    /* 将类的属性转换为字节数组
    * */
    override fun toByteArrayByteType(): ByteArray {
        // Record layout: userName (2-byte length + bytes), shortId (1-byte length + bytes), userId
        // 4 bytes, count 3, status 2, flag 1, then five lists each led by a 1-byte element count.
        // With every field null the result is 2+1+4+3+2+1+5 = 18 bytes.
        var byteArray = ByteArray(0) // 初始化空的字节数组

        // 1. userName (uint16 长度前缀)
        byteArray += userName?.let { userName ->
            val name = userName.toByteArray()
            // The length counts encoded bytes, not characters: "ab" gives length 2 and a 4-byte
            // field, while a non-ASCII character adds more than one byte.
            val lenByteArray = ByteUtils.writeUInt16(name.size)
            lenByteArray + name
        } ?: ByteUtils.writeUInt16(0)

        // 2. shortId (uint8 长度前缀)
        byteArray += shortId?.let { shortId ->
            val id = shortId.toByteArray()
            // shortId uses a single length byte, unlike the two-byte prefix for userName.
            val lenByteArray = byteArrayOf(id.size.toByte())
            lenByteArray + id
        } ?: byteArrayOf(0)

        // 3. userId (int32 以大端序处理)
        byteArray += ByteUtils.writeInt32(userId ?: 0)

        // 4. count (uInt24 以大端序处理)
        byteArray += ByteUtils.writeUInt24(count ?: 0)

        // 5. status (uInt16 以大端序处理)
        byteArray += ByteUtils.writeUInt16(status ?: 0)

        // 6. flag (1字节)
        byteArray += ByteUtils.writeUInt8(flag ?: 0)

        // 7. nameList (每个都有长度前缀)
        byteArray += byteArrayOf(nameList?.size?.toByte() ?: 0)
        // Each name carries its own 2-byte length after the shared count byte: ["a", "bc"] becomes
        // 1 count byte + (2+1) + (2+2) = 8 bytes.
        byteArray += nameList?.let { names ->
            var nameListArray = ByteArray(0)
            names.forEach { name ->
                val nameBytes = name.toByteArray()
                val lenBytes = ByteUtils.writeUInt16(nameBytes.size)
                nameListArray += (lenBytes + nameBytes)
            }
            nameListArray
        } ?: ByteArray(0)

        // 8. idList (int32 以大端序处理)
        byteArray += byteArrayOf(idList?.size?.toByte() ?: 0)
        // Ids are fixed 4-byte values, so three ids take 1 + 3×4 = 13 bytes including the count.
        byteArray += idList?.let { ids ->
            var idArray = ByteArray(0)
            ids.forEach { id ->
                val idBytes = ByteUtils.writeInt32(id)
                idArray += idBytes
            }
            idArray
        } ?: ByteArray(0)

        // 9. countList (uInt24 以大端序处理)
        byteArray += byteArrayOf(countList?.size?.toByte() ?: 0)
        // Counts use 3 bytes each, the same width as the scalar count field.
        byteArray += countList?.let { counts ->
            var countArray = ByteArray(0)
            counts.forEach { count ->
                val countBytes = ByteUtils.writeUInt24(count)
                countArray += countBytes
            }
            countArray
        } ?: ByteArray(0)

        // 10. statusList (uInt16 以大端序处理)
        byteArray += byteArrayOf(statusList?.size?.toByte() ?: 0)
        // Statuses use 2 bytes each, the same width as the scalar status.
        byteArray += statusList?.let { statuses ->
            var statusArray = ByteArray(0)
            statuses.forEach { status ->
                val statusBytes = ByteUtils.writeUInt16(status)
                statusArray += statusBytes
            }
            statusArray
        } ?: ByteArray(0)

        // 11. flagList (uInt8 1字节 以大端序处理)
        byteArray += byteArrayOf(flagList?.size?.toByte() ?: 0)
        // Flags take one byte each, so this section is the count byte followed directly by the
        // values.
        byteArray += flagList?.let { flags ->
            var flagArray = ByteArray(0)
            flags.forEach { flag ->
                val flagBytes = ByteUtils.writeUInt8(flag)
                flagArray += flagBytes
            }
            flagArray
        } ?: ByteArray(0)

        return byteArray
    }

    /**
     * Builds a JSON object keyed by the property names. Strings and lists are added only when
     * non-null, while the four numbers are put directly. Any exception is logged and yields an
     * empty array instead of propagating.
     */
    override fun toByteArrayJsonType(): ByteArray {
        return try {
            val jsonObject = JSONObject().apply {
                userName?.let { put("userName", it) }
                shortId?.let { put("shortId", it) }
                put("userId", userId)
                put("count", count)
                put("status", status)
                put("flag", flag)

                nameList?.let {
                    val jsonArray = JSONArray().apply {
                        it.forEach { name ->
                            put(name)
                        }
                    }
                    put("nameList", jsonArray)
                }

                idList?.let {
                    val jsonArray = JSONArray().apply {
                        it.forEach { id ->
                            put(id)
                        }
                    }
                    put("idList", jsonArray)
                }

                countList?.let {
                    val jsonArray = JSONArray().apply {
                        it.forEach { count ->
                            put(count)
                        }
                    }
                    put("countList", jsonArray)
                }

                statusList?.let {
                    val jsonArray = JSONArray().apply {
                        it.forEach { status ->
                            put(status)
                        }
                    }
                    put("statusList", jsonArray)
                }

                flagList?.let {
                    val jsonArray = JSONArray().apply {
                        it.forEach { flag ->
                            put(flag)
                        }
                    }
                    put("flagList", jsonArray)
                }
            }

            // 将 JSON 对象转换为字符串并返回字节数组
            jsonObject.toString().toByteArray()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, "toJsonByteArray error: $e")
            ByteArray(0) // 出现异常时返回空数组
        }
    }

    /**
     * Parsing defaults to the binary layout, matching toByteArray.
     */
    override fun fromByteArray(byteArray: ByteArray) {
        fromByteArrayByteType(byteArray)
    }

    /**
     * Reads the fields in the order toByteArrayByteType writes them, moving dataIndex past each
     * one. A slice or index past the end throws and is caught below, so fields decoded before that
     * point keep their new values and later ones keep what they held.
     */
    override fun fromByteArrayByteType(byteArray: ByteArray) {
        try {
            // An empty array is ignored, and every property keeps its current value.
            if (byteArray.size > 0) {
                var dataIndex = 0

                // 1. userName (uint16 长度前缀)
                val userNameLength = ByteUtils.readUInt16(byteArray.sliceArray(0..1))
                // A zero length leaves userName as it was rather than setting it to null or empty.
                if (userNameLength > 0) {
                    // The inclusive range 2..(1+L) takes exactly L bytes after the prefix: with L
                    // = 3 it reads indices 2 to 4, and dataIndex then becomes 5.
                    val userNameBytes = byteArray.sliceArray(2..(1 + userNameLength))
                    userName = String(userNameBytes) // 字节转换为字符串
                }
                dataIndex += 2 + userNameLength // 增加已读取的字节数（2字节长度前缀 + 数据）

                // 2. shortId (uint8 长度前缀)
                val shortIdLength = byteArray[dataIndex].toInt() and 0xFF // 读取1字节
                if (shortIdLength > 0) {
                    // This takes the bytes after the prefix up to dataIndex + length inclusive:
                    // with dataIndex 5 and length 2 it reads indices 6 and 7, and dataIndex then
                    // becomes 8.
                    val shortIdBytes = byteArray.sliceArray((dataIndex + 1)..(dataIndex + shortIdLength))
                    shortId = String(shortIdBytes) // 字节转换为字符串
                }
                dataIndex += 1 + shortIdLength // 增加已读取的字节数（1字节长度前缀 + 数据）

                // 3. userId (4字节 大端序)
                userId = ByteUtils.readInt32(byteArray.sliceArray(dataIndex..(dataIndex + 3)))
                dataIndex += 4 // 增加4个字节

                // 4. count (uInt24 大端序)
                count = ByteUtils.readUInt24(byteArray.sliceArray(dataIndex..(dataIndex + 2)))
                dataIndex += 3 // 增加3个字节

                // 5. status (uInt16 大端序)
                status = ByteUtils.readUInt16(byteArray.sliceArray(dataIndex..(dataIndex + 1)))
                dataIndex += 2 // 增加2个字节

                // 6. flag (1字节 int32)
                flag = byteArray[dataIndex].toInt() and 0xFF
                dataIndex += 1 // 增加1个字节

                // 7. nameList (数组长度比特 + 每个字符串长度前缀)
                val nameListSize = byteArray[dataIndex].toInt() and 0xFF // 读取1字节长度
                // Each list is replaced with a fresh one before filling, so decoding twice does
                // not append to earlier results, and a zero count still gives an empty list rather
                // than null.
                nameList = mutableListOf<String>() // 初始化nameList
                dataIndex += 1
                // A name with length 0 only moves past its 2-byte prefix and is not added, so the
                // decoded list can be shorter than nameListSize.
                for (i in 0 until nameListSize) {
                    // 每个字符串的长度前缀 + 数据
                    val nameLength = ByteUtils.readUInt16(byteArray.sliceArray(dataIndex..(dataIndex + 1)))
                    dataIndex += 2 // 增加2个字节的长度字段
                    if (nameLength > 0) {
                        // The end index subtracts one because the range is inclusive, which gives
                        // exactly nameLength bytes.
                        val nameBytes = byteArray.sliceArray(dataIndex..(dataIndex + nameLength -1 ))
                        nameList?.add(String(nameBytes)) // 添加到列表
                    }
                    dataIndex += nameLength // 增加读取的字符串数据的长度
                }

                // 8. idList (数组长度比特 + int32)
                val idListSize = byteArray[dataIndex].toInt() and 0xFF // 读取1字节长度
                idList = mutableListOf<Int>() // 初始化idList
                dataIndex += 1
                // Each id is a fixed 4-byte read; the loop follows the count byte and throws if
                // fewer bytes remain.
                for (i in 0 until idListSize) {
                    val idBytes = byteArray.sliceArray(dataIndex..(dataIndex + 3))
                    val id = ByteUtils.readInt32(idBytes)
                    idList?.add(id) // 添加到列表
                    dataIndex += 4 // 增加4个字节
                }

                // 9. countList (数组长度比特 + uInt24)
                val countListSize = byteArray[dataIndex].toInt() and 0xFF // 读取1字节长度
                countList = mutableListOf<Int>() // 初始化countList
                dataIndex += 1
                // Each count is read as 3 bytes through readUInt24.
                for (i in 0 until countListSize) {
                    val countBytes = byteArray.sliceArray(dataIndex..(dataIndex + 2))
                    val count = ByteUtils.readUInt24(countBytes)
                    countList?.add(count) // 添加到列表
                    dataIndex += 3 // 增加3个字节
                }

                // 10. statusList (数组长度比特 + uInt16)
                val statusListSize = byteArray[dataIndex].toInt() and 0xFF // 读取1字节长度
                statusList = mutableListOf<Int>() // 初始化statusList
                dataIndex += 1
                // Each status is read as 2 bytes through readUInt16.
                for (i in 0 until statusListSize) {
                    val statusBytes = byteArray.sliceArray(dataIndex..(dataIndex + 1))
                    val status = ByteUtils.readUInt16(statusBytes)
                    statusList?.add(status) // 添加到列表
                    dataIndex += 2 // 增加2个字节
                }

                // 11. flagList (数组长度比特 + 1字节)
                val flagListSize = byteArray[dataIndex].toInt() and 0xFF // 读取1字节长度
                flagList = mutableListOf<Int>() // 初始化flagList
                dataIndex += 1
                // Flags are single bytes masked to 0–255. After this loop dataIndex points past
                // the record, and any trailing bytes are ignored.
                for (i in 0 until flagListSize) {
                    val flag = byteArray[dataIndex].toInt() and 0xFF
                    flagList?.add(flag) // 添加到列表
                    dataIndex += 1 // 增加1个字节
                }
            }
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
        }
    }

    /**
     * Parses the JSON form as UTF-8. optString turns a missing key into an empty string, which
     * takeIf converts to null. optInt turns a missing or non-numeric key into 0, so the four
     * numbers are never left null once parsing reaches them.
     */
    override fun fromByteArrayJsonType(byteArray: ByteArray) {
        try {
            // 将 byteArray 转换为字符串
            val jsonString = byteArray.toString(Charsets.UTF_8)

            // 创建 JSONObject 从字符串解析
            val jsonObject = JSONObject(jsonString)

            // 逐个字段从 JSON 中读取数据并赋值给对象
            userName = jsonObject.optString("userName").takeIf { it.isNotEmpty() }
            // Because of takeIf, an empty shortId and an absent one both end up as null.
            shortId = jsonObject.optString("shortId").takeIf { it.isNotEmpty() }
            userId = jsonObject.optInt("userId")
            count = jsonObject.optInt("count")
            status = jsonObject.optInt("status")
            flag = jsonObject.optInt("flag")

            // 处理 nameList
            val nameListArray = jsonObject.optJSONArray("nameList")
            // A list is replaced only when its key holds an array; otherwise the property keeps
            // its previous value.
            if (nameListArray != null) {
                nameList = mutableListOf()
                for (i in 0 until nameListArray.length()) {
                    // Every array element becomes a list item, converted to text by optString.
                    nameList?.add(nameListArray.optString(i))
                }
            }

            // 处理 idList
            val idListArray = jsonObject.optJSONArray("idList")
            if (idListArray != null) {
                idList = mutableListOf()
                for (i in 0 until idListArray.length()) {
                    // optInt gives 0 for elements that are not numbers, so the list length always
                    // matches the array length.
                    idList?.add(idListArray.optInt(i))
                }
            }

            // 处理 countList
            val countListArray = jsonObject.optJSONArray("countList")
            if (countListArray != null) {
                countList = mutableListOf()
                for (i in 0 until countListArray.length()) {
                    countList?.add(countListArray.optInt(i))
                }
            }

            // 处理 statusList
            val statusListArray = jsonObject.optJSONArray("statusList")
            if (statusListArray != null) {
                statusList = mutableListOf()
                for (i in 0 until statusListArray.length()) {
                    statusList?.add(statusListArray.optInt(i))
                }
            }

            // 处理 flagList
            val flagListArray = jsonObject.optJSONArray("flagList")
            if (flagListArray != null) {
                flagList = mutableListOf()
                for (i in 0 until flagListArray.length()) {
                    flagList?.add(flagListArray.optInt(i))
                }
            }
        } catch (e: Exception) {
            // Malformed JSON stops parsing here, and properties assigned before the failure keep
            // their new values.
            AppLogger.logInfo(TAG, "fromJsonByteArray error: $e")
        }
    }
}
