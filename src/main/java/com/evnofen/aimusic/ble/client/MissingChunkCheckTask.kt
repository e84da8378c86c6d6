/*
 * A delayed retry action that asks the chunk handler to check the current ten-chunk segment for
 * gaps, then returns Task.Result.Stop.
 */
package com.evnofen.aimusic.ble.client

import com.evnofen.aimusic.base.task.Task

// 超时检测，重新请求缺失的包数据
internal class MissingChunkCheckTask : Task.TaskAction {
    override fun run(): Task.Result {
        OnDatInChunksClientHandler.requestMissingChunks()
        return Task.Result.Stop
    }
}
