package com.evnofen.aimusic.base.audio

import java.io.File
import transcode.e_2

class FfmpegTranscodeListener(
    private val callback: AudioExportCallback?,
    private val helper: MediaHelper,
    private val outputPath: String
) : e_2 {
    override fun e(id: String) {
        logging.Logger.info("MediaHelper", "🚀 转换开始: $id")
        callback?.onProgress(0f)
    }

    override fun b(id: String, progress: Float) {
        // Once cancelled, progress is dropped: it is not forwarded, counted or logged.
        if (!helper.cancelledFlag.get()) {
            callback?.onProgress(progress)
            helper.stats.progressUpdateCount++

            val percent = (progress * 100).toInt()
            // progress is a 0–1 fraction, and toInt truncates, so 0.456 logs 45%.
            logging.Logger.debug("MediaHelper", "📊 转换进度: $percent%")
        }
    }

    override fun c(id: String, trackTransformationInfos: List<n8.a_2>?) {
        // A completion that arrives after cancellation is recorded as CANCELLED, not SUCCESS.
        if (!helper.cancelledFlag.get()) {
            logging.Logger.info("MediaHelper", "✅ 转换完成: $id")

            val outputFile = File(outputPath)
            if (outputFile.exists()) {
                // Size in KB as a fraction, e.g. 1536 bytes gives 1.5.
                helper.stats.outputFileSizeKB = outputFile.length() / 1024.0
                helper.stats.outputAudioDurationMs = helper.probeDuration(outputPath)
                helper.updateStatus(ConversionResult.SUCCESS)
                callback?.onFinished(outputFile, "m4a")
                // Temp files are removed only after the callback has been handed the output file.
                helper.cleanupTempFiles()

                helper.reportConversionEvent()
            } else {
                helper.updateResult(ConversionResult.FAILURE, "转换完成但输出文件不存在")
                callback?.onError("转换完成但输出文件不存在")

                helper.reportConversionEvent()
            }
        } else {
            logging.Logger.info("MediaHelper", "🛑 转换完成但已被取消")
            helper.updateStatus(ConversionResult.CANCELLED)

            helper.reportConversionEvent()
        }

        // Cleared on every terminal path here, so the helper keeps no finished id, job or
        // callback.
        helper.transformId = null
        helper.conversionJob = null
        helper.callback = null
    }

    override fun a(id: String, cause: Throwable?, trackTransformationInfos: List<n8.a_2>?) {
        logging.Logger.error("MediaHelper", "❌ 转换错误: $id", cause)
        // Falls back to a fixed message when cause or its message is null.
        val msg = cause?.message ?: "未知错误"
        val error = "转换失败: $msg"
        helper.updateResult(ConversionResult.FAILURE, error)
        callback?.onError(error)
        helper.cleanupTempFiles()

        helper.reportConversionEvent()

        helper.transformId = null
        helper.conversionJob = null
        helper.callback = null
    }

    override fun d(id: String, trackTransformationInfos: List<n8.a_2>?) {
        logging.Logger.info("MediaHelper", "🛑 转换被取消: $id")
        helper.updateStatus(ConversionResult.CANCELLED)
        callback?.onStart()
        helper.cleanupTempFiles()

        helper.reportConversionEvent()

        helper.transformId = null
        helper.conversionJob = null
        helper.callback = null
    }

}
