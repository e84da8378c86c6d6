/*
 * Relays LiTr events for the final pass over an extracted AAC track to the export callback and the
 * shared MediaHelper. Progress is squeezed into the 0.4 to 1.0 band, leaving the first 40% to the
 * extraction step. Each terminal event records a ConversionResult, deletes temp files and reports
 * the conversion event. It then clears the helper's transformId, conversionJob and callback so a
 * later export starts fresh. A set cancel flag on the helper overrides an engine success.
 */
package com.evnofen.aimusic.base.audio

import java.io.File
import com.linkedin.android.litr.TransformationListener
import com.linkedin.android.litr.analytics.TrackTransformationInfo

/**
 * AAC处理监听器
 */
internal class AacProcessListener(
    private val callback: AudioExportCallback?,
    private val helper: MediaHelper,
    private val outputPath: String
) : TransformationListener {

    override fun onStarted(id: String) {
        logging.Logger.info("MediaHelper", "🚀 LiTr处理提取的AAC音频开始: $id")
        // Starts at 0.4 rather than 0, continuing from where extraction left off.
        callback?.onProgress(0.4f)
    }

    override fun onProgress(id: String, progress: Float) {
        if (!helper.cancelled.get()) {
            // Engine progress 0.5 maps to 0.4 + 0.3 = 0.7, and 1.0 maps to exactly 1.0.
            val finalProgress = 0.4f + (progress * 0.6f)
            callback?.onProgress(finalProgress)

            helper.stats.progressUpdateCount++
            val percent = (finalProgress * 100).toInt()
            logging.Logger.debug("MediaHelper", "📊 AAC音频处理进度: $percent%")
        }
    }

    override fun onCompleted(id: String, trackTransformationInfos: List<TrackTransformationInfo>?) {
        if (!helper.cancelled.get()) {
            logging.Logger.info("MediaHelper", "✅ AAC音频处理完成: $id")

            val outputFile = File(outputPath)
            // Success is recorded only if the output file is present; otherwise the run counts as
            // a failure.
            if (outputFile.exists()) {
                helper.stats.outputFileSizeKB = outputFile.length() / 1024.0
                helper.stats.outputAudioDurationMs = helper.probeDurationMs(outputPath)
                helper.recordConversionResult(ConversionResult.SUCCESS)
                callback?.onFinished(outputFile, "m4a")
                helper.cleanupTempFiles()

                helper.reportConversionEvent()
            } else {
                helper.recordConversionResult(ConversionResult.FAILURE, "AAC音频处理完成但输出文件不存在")
                callback?.onError("AAC音频处理完成但输出文件不存在")
                helper.cleanupTempFiles()

                helper.reportConversionEvent()
            }
        } else {
            logging.Logger.info("MediaHelper", "🛑 AAC音频处理完成但已被取消")
            helper.recordConversionResult(ConversionResult.CANCELLED)
            helper.cleanupTempFiles()

            helper.reportConversionEvent()
        }

        // Runs on every completion branch, so the helper holds no live transform afterwards.
        helper.transformId = null
        helper.conversionJob = null
        helper.callback = null
    }

    override fun onError(id: String, cause: Throwable?, trackTransformationInfos: List<TrackTransformationInfo>?) {
        logging.Logger.error("MediaHelper", "❌ AAC音频处理错误: $id", cause)
        // A null cause or a cause without a message falls back to the generic unknown-error text.
        val msg = cause?.message ?: "未知错误"
        val error = "AAC音频处理失败: $msg"
        helper.recordConversionResult(ConversionResult.FAILURE, error)
        callback?.onError(error)
        helper.cleanupTempFiles()

        helper.reportConversionEvent()

        helper.transformId = null
        helper.conversionJob = null
        helper.callback = null
    }

    override fun onCancelled(id: String, trackTransformationInfos: List<TrackTransformationInfo>?) {
        logging.Logger.info("MediaHelper", "🛑 AAC音频处理被取消: $id")
        helper.recordConversionResult(ConversionResult.CANCELLED)
        callback?.onStart()
        helper.cleanupTempFiles()

        helper.reportConversionEvent()

        helper.transformId = null
        helper.conversionJob = null
        helper.callback = null
    }
}
