/*
 * Describes one material item: its ids, type codes, timestamps, audio storage ids and an optional
 * extension object for each kind of generation. Identity rests on itemId alone. Two instances with
 * the same itemId are equal whatever their other fields, and so are two with a null itemId, so
 * sets and map keys merge them.
 */
package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep

@Keep
class AiMaterialVO {

    var itemId: String? = null

    var rootItemId: String? = null
    var parentItemId: String? = null
    var titleEn: String? = null
    var userId: String? = null


    var status: Int? = 0

    var type: Int = 1

    var musicScoreVoType = 0
    var updateTime: Long? = null
    var createTime: Long? = null

    var extendDto: ExtendDto? = null
    var aiFingerstyleExtendDto: AiFingerstyleExtendDto? = null //ai+指弹
    var c2mExtendDto: C2mExtendDTO? = null
    var c2sMaterialExtendDto: C2sMaterialExtendVo? = null

    /**
     * Uses the same extension type as c2sMaterialExtendDto.
     */
    var ltmMaterialExtendDto: C2sMaterialExtendVo? = null

    var p2SExtend: P2SExtendDto? = null


    var wavOssId: String? = null

    var bizType: String? = null
    var childType: String? = null
    var sourceType: String? = null
    var editType: String? = null
    var operatorType: String? = null
    /**
     * Nests another material of this same type, which may be null.
     */
    var originalMaterialV0: AiMaterialVO? = null
    var genItemId: String? = null
    var readStatus: Boolean = true
    var cover: String? = null

    var ossWatermarkMp3: String? = null

    var materialQualityScore = 0
    var sn: String? = null

    var mp3OssId: String? = null


    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // An exact class match is needed, so only another AiMaterialVO can be equal.
        if (javaClass != other?.javaClass) {
            return false
        }

        other as AiMaterialVO

        return itemId == other.itemId
    }

    /**
     * A null itemId hashes to 0, matching equals, which treats two null ids as equal.
     */
    override fun hashCode(): Int {
        return itemId?.hashCode() ?: 0
    }
}
