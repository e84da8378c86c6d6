/*
 * Reply to a chord-to-music submission: a nullable success flag and a nullable list of item ids.
 */
package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep

@Keep
class Chord2MusicTaskResp {

    /**
     * 提交任务是否成功
     */
    var result:Boolean? = null

    var itemIds:List<String> ? = null

}
