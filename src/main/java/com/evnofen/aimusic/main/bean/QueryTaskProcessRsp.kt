/*
 * Progress of a score generation task: its place in the queue, the estimated wait, and the id of
 * the generated score.
 */
package com.evnofen.aimusic.main.bean

import androidx.annotation.Keep

@Keep
class QueryTaskProcessRsp {
    /**
     * 队列前面任务数
     */
    var queueNo: Int? = null

    /**
     * 预计等待时间
     */
    var waitTime: Int? = null

    /**
     * 生成的曲谱id
     */
    var itemId: String? = null
}
