package com.evnofen.aimusic.features.videoRecord

import com.evnofen.aimusic.base.task.Task

class FrameRefreshTask(
    private val widget: VideoClipWidget
) : Task.TaskAction {
    /**
     * Redraws all frame cells and the progress once, always returning Stop.
     */
    override fun run(): Task.Result {
        widget.adapter?.notifyDataSetChanged()
        widget.refreshProgress()
        return Task.Result.Stop
    }
}
