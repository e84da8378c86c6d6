/*
 * Forwards LiTr events for a direct transcode to the export callback and records the outcome on
 * the shared MediaHelper, passing progress through unscaled. Completion honours the helper's
 * cancel flag first and counts success only when the output file exists. On success it also logs
 * the probed duration and the track count. Unlike the sibling listeners, no path here deletes temp
 * files. Each terminal event reports the conversion event and then clears the helper's
 * transformId, conversionJob and callback.
 */
package com.evnofen.aimusic.base.audio

import java.io.File
import com.linkedin.android.litr.TransformationListener
import com.linkedin.android.litr.analytics.TrackTransformationInfo

/**
 * LiTr转换监听器
 */
class LiTrTranscodeListener(
    private val callback: AudioExportCallback?,
    private val helper: MediaHelper,
    private val outputPath: String
) : TransformationListener {

    override fun onStarted(id: String) {
        logging.Logger.info("MediaHelper", "🚀 LiTr转换开始: $id")
        callback?.onProgress(0f)
    }

    override fun onProgress(id: String, progress: Float) {
        // Late updates after a cancel are neither forwarded nor counted.
        if (!helper.cancelled.get()) {
            callback?.onProgress(progress)
            helper.stats.progressUpdateCount++

            val percent = (progress * 100).toInt()
            logging.Logger.debug("MediaHelper", "📊 整体进度: $percent%")
        }
    }

    override fun onCompleted(id: String, trackTransformationInfos: List<TrackTransformationInfo>?) {
        if (!helper.cancelled.get()) {
            logging.Logger.info("MediaHelper", "✅ LiTr转换完成: $id")

            val outputFile = File(outputPath)
            if (outputFile.exists()) {
                helper.stats.outputFileSizeKB = outputFile.length() / 1024.0
                helper.stats.outputAudioDurationMs = helper.probeDurationMs(outputPath)
                // Duration is logged in ms and in seconds; for example, 2500 ms shows as 2.5s.
                logging.Logger.info("MediaHelper", "🎵 输出音频时长: ${helper.stats.outputAudioDurationMs}ms (${helper.stats.outputAudioDurationMs / 1000.0}s)")

                helper.recordConversionResult(ConversionResult.SUCCESS)
                callback?.onFinished(outputFile, "m4a")

                // Track count is only logged, and a null list skips the line.
                trackTransformationInfos?.let { infos ->
                    logging.Logger.info("MediaHelper", "📊 转换完成，处理了 ${infos.size} 个轨道")
                }

                helper.reportConversionEvent()
            } else {
                helper.recordConversionResult(ConversionResult.FAILURE, "转换完成但输出文件不存在")
                callback?.onError("转换完成但输出文件不存在")

                helper.reportConversionEvent()
            }
        } else {
            // Engine success after a cancel is recorded as cancelled, and no file is handed to the
            // callback.
            logging.Logger.info("MediaHelper", "🛑 转换完成但已被取消")
            helper.recordConversionResult(ConversionResult.CANCELLED)

            helper.reportConversionEvent()
        }

        helper.transformId = null
        helper.conversionJob = null
        helper.callback = null
    }

    override fun onError(id: String, cause: Throwable?, trackTransformationInfos: List<TrackTransformationInfo>?) {
        logging.Logger.error("MediaHelper", "❌ LiTr转换错误: $id", cause)
        // A cause without a message yields the generic unknown-error text.
        val msg = cause?.message ?: "未知错误"
        val error = "LiTr转换失败: $msg"
        helper.recordConversionResult(ConversionResult.FAILURE, error)
        callback?.onError(error)

        helper.reportConversionEvent()

        helper.transformId = null
        helper.conversionJob = null
        helper.callback = null
    }

    override fun onCancelled(id: String, trackTransformationInfos: List<TrackTransformationInfo>?) {
        logging.Logger.info("MediaHelper", "🛑 LiTr转换被取消: $id")
        helper.recordConversionResult(ConversionResult.CANCELLED)
        callback?.onStart()

        helper.reportConversionEvent()

        helper.transformId = null
        helper.conversionJob = null
        helper.callback = null
    }
}
