/*
 * Turns LiTr transformation events into export-callback calls and bookkeeping on the shared
 * MediaHelper, passing engine progress straight through on a 0 to 1 scale. Completion checks the
 * helper's cancel flag, then whether the output file exists, and records success, failure or
 * cancellation to match. Every terminal path deletes temp files, reports the conversion event and
 * finally clears the helper's transformId, conversionJob and callback.
 */
package com.evnofen.aimusic.base.audio

import java.io.File
import com.linkedin.android.litr.TransformationListener
import com.linkedin.android.litr.analytics.TrackTransformationInfo

class FfmpegTranscodeListener(
    private val callback: AudioExportCallback?,
    private val helper: MediaHelper,
    private val outputPath: String
) : TransformationListener {
    override fun onStarted(id: String) {
        logging.Logger.info("MediaHelper", "🚀 转换开始: $id")
        callback?.onProgress(0f)
    }

    override fun onProgress(id: String, progress: Float) {
        // Updates arriving after cancellation are neither forwarded to the callback nor counted.
        if (!helper.cancelled.get()) {
            callback?.onProgress(progress)
            helper.stats.progressUpdateCount++

            val percent = (progress * 100).toInt()
            logging.Logger.debug("MediaHelper", "📊 转换进度: $percent%")
        }
    }

    override fun onCompleted(id: String, trackTransformationInfos: List<TrackTransformationInfo>?) {
        if (!helper.cancelled.get()) {
            logging.Logger.info("MediaHelper", "✅ 转换完成: $id")

            val outputFile = File(outputPath)
            if (outputFile.exists()) {
                // Size is stored in KB as a double; for example, 1536 bytes become 1.5.
                helper.stats.outputFileSizeKB = outputFile.length() / 1024.0
                helper.stats.outputAudioDurationMs = helper.probeDurationMs(outputPath)
                helper.recordConversionResult(ConversionResult.SUCCESS)
                callback?.onFinished(outputFile, "m4a")
                // Temp files are removed only after the callback has been handed the output file.
                helper.cleanupTempFiles()

                helper.reportConversionEvent()
            } else {
                helper.recordConversionResult(ConversionResult.FAILURE, "转换完成但输出文件不存在")
                callback?.onError("转换完成但输出文件不存在")
                helper.cleanupTempFiles()

                helper.reportConversionEvent()
            }
        } else {
            // A cancel that lands after the engine finished still wins: no onFinished is sent and
            // the result is recorded as cancelled.
            logging.Logger.info("MediaHelper", "🛑 转换完成但已被取消")
            helper.recordConversionResult(ConversionResult.CANCELLED)
            helper.cleanupTempFiles()

            helper.reportConversionEvent()
        }

        // Cleared on every completion branch so a following conversion starts without stale state.
        helper.transformId = null
        helper.conversionJob = null
        helper.callback = null
    }

    override fun onError(id: String, cause: Throwable?, trackTransformationInfos: List<TrackTransformationInfo>?) {
        logging.Logger.error("MediaHelper", "❌ 转换错误: $id", cause)
        val msg = cause?.message ?: "未知错误"
        val error = "转换失败: $msg"
        helper.recordConversionResult(ConversionResult.FAILURE, error)
        callback?.onError(error)
        helper.cleanupTempFiles()

        helper.reportConversionEvent()

        helper.transformId = null
        helper.conversionJob = null
        helper.callback = null
    }

    override fun onCancelled(id: String, trackTransformationInfos: List<TrackTransformationInfo>?) {
        logging.Logger.info("MediaHelper", "🛑 转换被取消: $id")
        helper.recordConversionResult(ConversionResult.CANCELLED)
        callback?.onStart()
        helper.cleanupTempFiles()

        helper.reportConversionEvent()

        helper.transformId = null
        helper.conversionJob = null
        helper.callback = null
    }

}
