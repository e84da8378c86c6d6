/*
 * Reply to a prompt-to-song submission; unlike the chord replies, it also returns
 * maxGenCountAtOnce, an Int defaulting to 0.
 */
package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep

@Keep
class Prompt2SongTaskResp {

    /**
     * 提交任务是否成功
     */
    var result:Boolean? = null

    var itemIds:List<String> ? = null

    /**
     * 当前用户单次推理最大任务数
     */
    var maxGenCountAtOnce = 0
}
