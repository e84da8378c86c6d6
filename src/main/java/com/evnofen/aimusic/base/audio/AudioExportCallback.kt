package com.evnofen.aimusic.base.audio

import java.io.File

/**
 * No progress range is fixed here. Errors arrive as message strings, not exceptions.
 */
interface AudioExportCallback {
    /**
     * 开始导出任务
     */
    fun onStart()

    /**
     * 导出进度
     * @param progress 进度
     */
    fun onProgress(progress: Float)

    /**
     * 导出成功
     * @param outputFile 输出文件
     * @param actualFormat 实际输出的格式
     */
    fun onFinished(outputFile: File, actualFormat: String)


    /**
     * 错误回调
     */
    fun onError(error:String)


}
