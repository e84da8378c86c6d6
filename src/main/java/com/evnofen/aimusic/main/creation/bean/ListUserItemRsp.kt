/*
 * One page of the user's AI materials on RspBase: records, a hasNext flag defaulting to false, the
 * next cursor, server system time and the per-run task limit.
 */
package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep
import com.elrinix.chang.newbase.service.RspBase

@Keep
class ListUserItemRsp :RspBase(){
    /**
     * 是否有更多数据
     */
    var hasNext = false

    /**
     * 素材列表
     */
    var records: List<AiMaterialVO>? = null

    /**
     * 用于下一页使用的游标
     */
    var cursor: String? = null


    /**
     * 系统时间
     */
    var sysTime: Long? = null

    /**
     * 当前用户单次推理最大任务数
     */
    var maxGenCountAtOnce: Long? = null
}
