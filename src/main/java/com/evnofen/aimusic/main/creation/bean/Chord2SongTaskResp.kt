/*
 * Reply to a chord-to-song submission, with the same two nullable fields as the chord-to-music
 * reply.
 */
package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep

@Keep
class Chord2SongTaskResp {

    /**
     * 提交任务是否成功
     */
    var result:Boolean? = null

    var itemIds:List<String> ? = null

}
