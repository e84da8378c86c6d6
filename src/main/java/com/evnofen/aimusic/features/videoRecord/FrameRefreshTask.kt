package com.evnofen.aimusic.features.videoRecord

import com.evnofen.aimusic.base.task.Task

class FrameRefreshTask(
    private val widget: VideoClipWidget
) : Task.TaskAction {
    /**
     * Redraws all frame cells once, always returning Stop.
     */
    override fun run(): Task.Result {
        widget.adapter?.notifyDataSetChanged()
        return Task.Result.Stop
    }
}
