/*
 * Converts a local media file into an AAC audio file through the LiTr MediaTransformer, optionally
 * limited to a time span, and reports progress, completion, failure or cancellation to an
 * AudioExportCallback. A call to convertToM4AWithDuration first cancels any earlier run, then
 * resets the shared cancel flag and the statistics, then launches a coroutine. That coroutine
 * probes the input's MIME type and picks one of three paths: a direct LiTr transform of AAC audio,
 * a LiTr re-encode of other audio, or extraction of a video's first audio track into a temp file
 * followed by a LiTr re-encode. The nested listeners receive LiTr's callbacks, fill in stats, send
 * them through reportConversionEvent and delete temp files. A run counter shared with the
 * listeners keeps callbacks from a superseded run away from the current run's state.
 */
package com.evnofen.aimusic.base.audio

import android.content.Context
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.net.Uri
import com.linkedin.android.litr.MediaTransformer
import com.linkedin.android.litr.TransformationListener
import com.linkedin.android.litr.TransformationOptions
import com.linkedin.android.litr.analytics.TrackTransformationInfo
import com.linkedin.android.litr.io.MediaRange
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmTracker
import logging.Logger
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 音频转换辅助类
 * 
 * 使用LiTr库进行M4A音频转换，支持进度回调和取消功能。
 * 
 * 功能特性：
 * 1. 音频格式转换
 * 2. 支持时间范围裁剪
 * 3. 实时进度回调
 * 4. 转换取消功能
 * 
 */
class MediaHelper {
    
    // 使用LiTr的MediaTransformer
    private var transformer: MediaTransformer? = null
    
    
    // 转换状态
    internal var conversionJob: Job? = null
    /**
     * Callback of the current run. cancelConversion calls its onStart and then clears it, so a new
     * convertToM4A call notifies the previous caller before storing its own callback.
     */
    internal var callback: AudioExportCallback? = null
    /**
     * Id of the LiTr task most recently submitted. cancelConversion passes it to
     * transformer.cancel, and isConverting reports false while it is null.
     */
    internal var transformId: String? = null  // LiTr转换任务ID
    private var lastUpdateTime = 0L
    /**
     * Shared cancel flag, set by cancelConversion and reset only in convertToM4A. The extraction
     * loop, the routing steps and the listeners' onCompleted all poll it, so a cancel is acted on
     * by whichever of them reads the flag next.
     */
    internal val cancelled = AtomicBoolean(false)
    /**
     * Incremented once per convertToM4A call. Each listener copies the value when it is built, and
     * a later mismatch tells that listener that a newer run has started. Its cancel handling and
     * temp-file cleanup must then leave the new run alone.
     */
    private val runCounter = AtomicInteger(0)
    
    
    companion object {
    }
    
    
    
    // 性能监控数据
    data class ConversionStats(
        var startTime: Long = 0,           // 转换开始时间
        var endTime: Long = 0,             // 转换结束时间
        var decodingStartTime: Long = 0,   // 解码开始时间
        var encodingStartTime: Long = 0,   // 编码开始时间
        var inputFileSizeKB: Double = 0.0,    // 输入文件大小(KB)
        var outputFileSizeKB: Double = 0.0,   // 输出文件大小(KB)
        var progressUpdateCount: Int = 0,  // 进度更新次数
        var isCompleted: Boolean = false,  // 是否已记录完成状态
        var result: ConversionResult = ConversionResult.IN_PROGRESS,  // 转换结果
        var errorMessage: String = "",     // 错误信息
        var inputPath: String = "",        // 输入文件路径
        var outputPath: String = "",       // 输出文件路径
        var bitRate: Int = 0,              // 输出比特率
        var sampleRate: Int = 0,           // 采样率
        var channelCount: Int = 0,         // 声道数
        var configDurationMs: Long = 0,    // 配置的输出时长(ms)
        var configStartTimeSeconds: Float = 0f,    // 配置的开始时间(s)
        var configEndTimeSeconds: Float = -1f,     // 配置的结束时间(s)
        var actualProcessedDurationMs: Long = 0,   // 实际处理的音频时长(ms)
        var outputAudioDurationMs: Long = 0,    // 输出音频时长
        var converType :ConverType =ConverType.normal
    ) {
        
        /**
         * 计算转换耗时(毫秒)
         */
        val totalDurationMs: Long
            get() = if (endTime > startTime) endTime - startTime else 0L
        
        /**
         * 计算压缩比例
         */
        val compressionRatio: Double
            get() = if (outputFileSizeKB > 0) inputFileSizeKB / outputFileSizeKB else 0.0
        
        /**
         * 重置所有统计数据，准备新的转换
         */
        fun reset() {
            // Every value here must match the constructor default above, because
            // startPerformanceTracking relies on reset to begin each run from the same state as a
            // fresh ConversionStats.
            startTime = 0
            endTime = 0
            decodingStartTime = 0
            encodingStartTime = 0
            inputFileSizeKB = 0.0
            outputFileSizeKB = 0.0
            progressUpdateCount = 0
            isCompleted = false
            result = ConversionResult.IN_PROGRESS
            errorMessage = ""
            inputPath = ""
            outputPath = ""
            bitRate = 0
            sampleRate = 0
            channelCount = 0
            configDurationMs = 0
            configStartTimeSeconds = 0f
            configEndTimeSeconds = -1f
            actualProcessedDurationMs = 0
            outputAudioDurationMs = 0
            converType = ConverType.normal
        }
    }
    // 性能监控实例
    internal var stats = ConversionStats()
    
    // 临时文件清理列表
    private val tempFiles = mutableListOf<String>()
    
    /**
     * 使用 [MediaMetadataRetriever] 探测音频/媒体时长（毫秒）。
     *
     * @param filePath 本地文件路径。
     * @return 时长毫秒数；失败或无法解析时返回 0。
     */
    internal fun probeDurationMs(filePath: String): Long {
        // Returns the container duration that MediaMetadataRetriever reports, in milliseconds. A
        // missing or non-numeric value such as "abc" yields 0, and "183000" yields 183000. An
        // exception while opening the source is logged and also yields 0, so callers cannot tell a
        // failure from a zero-length file.
        var retriever: MediaMetadataRetriever? = null
        return try {
            retriever = MediaMetadataRetriever()
            retriever.setDataSource(filePath)
            val durationText =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            durationText?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            Logger.e("MediaHelper", "获取音频时长失败: ${e.message}", e)
            0L
        } finally {
            try {
                retriever?.release()
            } catch (e: Exception) {
                Logger.d("MediaHelper", "释放MediaMetadataRetriever失败: ${e.message}")
            }
        }
    }
    
    /**
     * Follows the same open, read and release pattern as probeDurationMs, but returns the MIME
     * type string, or null on any failure. A null result makes isAudioFile false, which sends the
     * input down the video-extraction path in performLiTrConversion.
     */
    private fun probeMimeType(filePath: String): String? {
        var retriever: MediaMetadataRetriever? = null
        return try {
            retriever = MediaMetadataRetriever()
            retriever.setDataSource(filePath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
        } catch (e: Exception) {
            Logger.e("MediaHelper", "获取音频格式失败: ${e.message}", e)
            null
        } finally {
            try {
                retriever?.release()
            } catch (e: Exception) {
                Logger.d("MediaHelper", "释放MediaMetadataRetriever失败: ${e.message}")
            }
        }
    }

    
    /**
     * 初始化LiTr转换器
     */
    internal fun getOrCreateTransformer(context: Context): MediaTransformer {
        // The transformer is created once per MediaHelper from the first context passed in and
        // reused for all later runs. cancelConversion reaches the same instance through the field.
        if (transformer == null) {
            transformer = MediaTransformer(context)
            Logger.i("MediaHelper", "🚀 LiTr MediaTransformer初始化完成")
        }
        return transformer!!
    }
    
    
    /**
     * 使用LiTr转换M4A格式（带时间裁剪支持）
     * 
     * @param context Android上下文
     * @param inputPath 输入M4A文件路径
     * @param outputPath 输出文件路径（M4A或AAC格式）
     * @param config 音频输出配置
     * @param callback 转换回调
     */
    private fun convertM4aWithLiTr(
        context: Context,
        inputPath: String,
        outputPath: String,
        config: AudioOutputConfig,
        callback: AudioExportCallback?
    ) {
        // Re-encodes the input to AAC-LC using the sample rate, channel count and bit rate from
        // config. Progress and results go to a LiTrTranscodeListener bound to the current run.
        val transformer = getOrCreateTransformer(context)
        // 创建转换监听器
        val transcodeListener = LiTrTranscodeListener(callback, this, outputPath)
        
        // 创建音频编码格式
        val targetFormat = android.media.MediaFormat.createAudioFormat(
            android.media.MediaFormat.MIMETYPE_AUDIO_AAC,
            config.sampleRate,
            config.channelCount
        ).apply {
            // With KEY_BIT_RATE and KEY_AAC_PROFILE set on the target format, the encoder produces
            // AAC Low Complexity at the configured bit rate.
            setInteger(android.media.MediaFormat.KEY_BIT_RATE, config.bitRate)
            setInteger(android.media.MediaFormat.KEY_AAC_PROFILE, android.media.MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        }
        
        // 创建转换配置
        val configBuilder = TransformationOptions.Builder()
            .setGranularity(200)
        
        // 支持时间范围裁剪 - 使用已计算的微秒值
        if (config.startTimeSeconds > 0 || config.endTimeSeconds > 0 || config.durationMs > 0) {
            // A source range is set only when a start after zero, a positive end or a positive
            // duration was given; otherwise the whole input is transcoded. The microsecond bounds
            // come from the config's own startTimeUs and endTimeUs.
            val startUs = config.startTimeUs
            val endUs = config.endTimeUs
            
            // 使用LiTr的时间范围API
            val timeRange = MediaRange(startUs, endUs)
            configBuilder.setSourceMediaRange(timeRange)
            
            Logger.i("MediaHelper", "🎬 时间裁剪设置: ${String.format("%.2f", startUs / 1_000_000.0)}s - ${String.format("%.2f", endUs / 1_000_000.0)}s (时长: ${String.format("%.2f", (endUs - startUs) / 1_000_000.0)}s)")
        }
        
        // 200 is passed as LiTr's progress granularity. The options are built after the optional
        // range so that the range is included.
        val transcodeConfig = configBuilder.build()
        
        // 启动转换
        this.transformId = "m4a_conversion_${System.currentTimeMillis()}"
        // The id is stored before submitting so that cancelConversion can cancel the task by id.
        // The null argument is the target video format, so only the audio track gets a target
        // format.
        this.transformer?.transform(this.transformId!!, Uri.fromFile(File(inputPath)), outputPath, null, targetFormat, transcodeListener, transcodeConfig)
        
        
        Logger.i("MediaHelper", "🎬 LiTr标准转换请求已提交: ${this.transformId}")
    }
    
    /**
     * 处理纯音频AAC格式，直接拷贝并裁剪
     * 
     * @param context Android上下文
     * @param inputPath 输入AAC文件路径
     * @param outputPath 输出文件路径
     * @param config 音频输出配置
     * @param callback 转换回调
     */
    private fun convertAacDirect(
        context: Context,
        inputPath: String,
        outputPath: String,
        config: AudioOutputConfig,
        callback: AudioExportCallback?
    ) {
        // Runs when the input has only audio and its MIME type is audio/mp4 or contains aac. Range
        // handling matches convertM4aWithLiTr, but the listener comes from createProgressListener
        // and is a FfmpegTranscodeListener.
        Logger.i("MediaHelper", "🎵 处理纯音频AAC格式")
        
        // 直接使用LiTr进行AAC到AAC的转换和裁剪
        val transformer = getOrCreateTransformer(context)
        val transcodeListener = createProgressListener(outputPath, callback)
        
        // 创建配置
        val configBuilder = TransformationOptions.Builder()
            .setGranularity(200)
        
        // 如果需要裁剪，设置时间范围
        if (config.startTimeSeconds > 0 || config.endTimeSeconds > 0 || config.durationMs > 0) {
            val startUs = config.startTimeUs
            val endUs = config.endTimeUs
            val timeRange = MediaRange(startUs, endUs)
            configBuilder.setSourceMediaRange(timeRange)
            
            Logger.i("MediaHelper", "🎬 AAC音频时间裁剪: ${startUs / 1_000_000.0}s - ${endUs / 1_000_000.0}s")
        }
        
        val transcodeConfig = configBuilder.build()
        
        // 启动转换（目标格式保持AAC）
        transformId = "aac_audio_${System.currentTimeMillis()}"
        // Both target formats are null, so LiTr is given no encoder format for any track. The
        // output keeps the source audio format, while the optional source range still trims it.
        transformer.transform(
            transformId!!,
            Uri.fromFile(File(inputPath)),
            outputPath,
            null,
            null,
            transcodeListener,
            transcodeConfig
        )
            Logger.i("MediaHelper", "🎬 AAC音频转换请求已提交: $transformId")

    }
    
    /**
     * 处理视频的AAC音频轨
     * 
     * 策略：先通过系统API提取音频轨，再用LiTr进行转换
     * 
     * @param context Android上下文
     * @param inputPath 输入视频文件路径
     * @param outputPath 输出文件路径
     * @param config 音频输出配置
     * @param callback 转换回调
     */
    private suspend fun handleVideoWithAACTrack(
        context: Context,
        inputPath: String,
        outputPath: String,
        config: AudioOutputConfig,
        callback: AudioExportCallback?
    ) {
        // Called from performLiTrConversion's main-thread context. Extraction switches to the IO
        // dispatcher, and the LiTr submit runs back on the main dispatcher. Progress values 10 and
        // 30 go straight to the callback rather than through a listener, so they leave stats
        // untouched.
        Logger.i("MediaHelper", "🎵 处理视频中的AAC音频轨，先通过系统API提取音频轨道数据")
        
        try {
            // 第一步：使用系统API提取音频轨道
            callback?.onProgress(10f) // 开始提取
            
            // Extraction applies the config's trim, so the temp file already holds only the
            // requested span. Its path is listed in tempFiles for later cleanup.
            val tempAudioFile = extractAudioTrackWithSystemApi(
                inputPath = inputPath,
                config = config,
            )
            
            if (tempAudioFile != null) {
                // 检查是否已被取消
                if (cancelled.get()) {
                    Logger.i("MediaHelper", "🛑 提取后发现已取消")
                    // The temp file is deleted here but stays listed in tempFiles.
                    // cleanupTempFiles later logs it as missing rather than failing.
                    File(tempAudioFile).delete()
                    recordConversionResult(ConversionResult.CANCELLED)
                    callback?.onStart() // 回到初始状态
                    return
                }
                
                callback?.onProgress(30f) // 提取完成
                Logger.i("MediaHelper", "✅ 系统API提取完成，临时文件: $tempAudioFile")
                
                // 第二步：在主线程使用LiTr处理提取出的AAC音频
                withContext(Dispatchers.Main) {
                    // Cancel is checked again after the dispatcher switch because cancelConversion
                    // may have run while the coroutine waited for the main thread. On this return
                    // the temp file is left for cleanupTempFiles.
                    try {
                        // 检查是否已被取消
                        if (cancelled.get()) {
                            Logger.i("MediaHelper", "🛑 视频轨拷贝步骤中发现已取消")
                            recordConversionResult(ConversionResult.CANCELLED)
                            callback?.onStart() // 回到初始状态
                            return@withContext
                        }
                        
                        // 使用LiTr处理音频转换
                        val transformer = getOrCreateTransformer(context)
                        // No source range is set on these options because the extracted file
                        // already covers only the requested span.
                        val transcodeListener = createProgressListener(outputPath, callback)
                        
                        // 配置音频转换
                        val configBuilder = TransformationOptions.Builder()
                            .setGranularity(200)
                        
                        // 创建音频格式
                        val targetFormat = MediaFormat.createAudioFormat(
                            MediaFormat.MIMETYPE_AUDIO_AAC,
                            44100, // 标准采样率
                            2      // 立体声
                        ).apply {
                            // Unlike the other two paths, this target format uses fixed values of
                            // 44100 Hz, two channels and 128000 bit/s. It does not read the sample
                            // rate, channel count or bit rate from config.
                            setInteger(MediaFormat.KEY_BIT_RATE, 128_000) // 128kbps
                            setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                        }
                        
                        val transcodeConfig = configBuilder.build()
                        
                        // 启动音频转换
                        transformId = "video_audio_${System.currentTimeMillis()}"
                        // The input is the temp file, not the original video. The listener's
                        // onCompleted, onCancelled and onError run cleanupTempFiles, which deletes
                        // it.
                        transformer.transform(
                            transformId!!,
                            Uri.fromFile(File(tempAudioFile)),
                            outputPath,
                            null,
                            targetFormat,
                            transcodeListener,
                            transcodeConfig
                        )
                        
                    } catch (e: Exception) {
                        Logger.e("MediaHelper", "❌ 视频轨拷贝步骤失败: ${e.message}", e)
                        val errorMsg = "视频轨拷贝步骤失败: ${e.message}"
                        recordConversionResult(ConversionResult.FAILURE, errorMsg)
                        callback?.onError(errorMsg)
                    }
                }
                
            } else {
                // 系统API提取失败，直接返回错误
                Logger.d("MediaHelper", "❌ ${"系统API提取音频轨道失败"}")
                // A null path means either that no audio track was found or that extraction threw.
                // Both cases are reported as the same failure.
                recordConversionResult(ConversionResult.FAILURE, "系统API提取音频轨道失败")
                callback?.onError("系统API提取音频轨道失败")
                return
            }
            
        } catch (e: Exception) {
            // Coroutine cancellation is rethrown so that cancelling conversionJob is not turned
            // into a reported failure. Every other exception is recorded, reported to the callback
            // and followed by temp-file cleanup.
            if (e is CancellationException) throw e
            Logger.e("MediaHelper", "❌ 处理视频AAC音频轨失败: ${e.message}", e)
            val errorMsg = "处理视频AAC音频轨失败: ${e.message}"
            recordConversionResult(ConversionResult.FAILURE, errorMsg)
            callback?.onError(errorMsg)
            
            // 清理临时文件
            cleanupTempFiles()
        }
    }
    
    /**
     * 使用Android系统API提取音频轨道
     * 
     * @param inputPath 输入视频文件路径
     * @param config 音频输出配置
     * @return 提取的临时音频文件路径，失败时返回null
     */
    private suspend fun extractAudioTrackWithSystemApi(
        inputPath: String,
        config: AudioOutputConfig,
    ): String? = withContext(Dispatchers.IO) {
        // Copies the encoded samples of the first audio track, unchanged, from the input container
        // into a new MPEG-4 temp file, limited to the configured span. Returns the temp path, or
        // null when no audio track exists or any step throws.
        var tempAudioPath: String? = null
        var extractor: MediaExtractor? = null
        var muxer: MediaMuxer? = null
        
        try {
            // 创建临时文件
            tempAudioPath = File.createTempFile("temp_audio_", ".m4a").absolutePath
            // The temp file stays listed until cleanupTempFiles() runs. That happens on listener
            // completion, cancel or failure, or on a failure in the caller. The catch below removes it at
            // once.
            tempFiles.add(tempAudioPath) // 添加到清理列表
            
            Logger.i("MediaHelper", "🔧 开始通过系统API提取音频轨: $inputPath -> $tempAudioPath")
            
            // 创建MediaExtractor
            extractor = MediaExtractor()
            // setDataSource throws on an unreadable path. That lands in the catch below and yields
            // null.
            extractor.setDataSource(inputPath)
            
            // 查找音频轨
            var audioTrackIndex = -1
            var audioFormat: MediaFormat? = null
            
            // Tracks are scanned in index order, and the first whose MIME type starts with audio/
            // is taken whatever its codec. Later audio tracks are ignored.
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME)
                
                if (mime?.startsWith("audio/") == true) {
                    Logger.i("MediaHelper", "✅ 找到AAC音频轨: 轨道${i}, 格式: $mime")
                    audioTrackIndex = i
                    audioFormat = format
                    break
                }
            }
            
            if (audioTrackIndex == -1 || audioFormat == null) {
                Logger.w("MediaHelper", "⚠️ 未找到AAC音频轨")
                return@withContext null
            }
            
            // 选择音频轨道
            extractor.selectTrack(audioTrackIndex)
            
            // 配置时间裁剪
            val startTimeUs = if (config.startTimeSeconds >= 0) {
                (config.startTimeSeconds * 1_000_000).toLong()
            } else 0L
            
            // Both bounds are in microseconds, and a negative start becomes 0. The end comes from
            // endTimeSeconds when it is after the start, otherwise from start plus durationMs,
            // otherwise -1, meaning read to the end. Example: start 5 s and end 20 s give
            // 5_000_000 to 20_000_000. Start 5 s, end 0 and durationMs 30000 give an end of
            // 5_000_000 + 30_000_000 = 35_000_000.
            val endTimeUs = when {
                config.endTimeSeconds > config.startTimeSeconds -> {
                    (config.endTimeSeconds * 1_000_000).toLong()
                }
                config.durationMs > 0 -> {
                    // 使用时长计算结束时间
                    startTimeUs + (config.durationMs * 1000L)
                }
                else -> {
                    -1L // 提取到文件末尾
                }
            }
            
            Logger.i("MediaHelper", "🕰️ 提取时间范围: ${startTimeUs / 1_000_000.0}s - ${if (endTimeUs > 0) "${endTimeUs / 1_000_000.0}s" else "全部"}")
            
            // 寻址到开始时间
            if (startTimeUs > 0) {
                // SEEK_TO_PREVIOUS_SYNC lands on the sync sample at or before the start, so the
                // output may begin slightly before startTimeUs. With a start of 0 no seek is made,
                // and reading begins at the first sample.
                extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            }
            
            // 创建MediaMuxer
            muxer = MediaMuxer(tempAudioPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // The muxer track takes the source track's format as is, so samples are copied without
            // decoding. addTrack must precede start, and writeSampleData is valid only after
            // start.
            val outputTrackIndex = muxer.addTrack(audioFormat)
            muxer.start()
            
            // 提取音频数据
            val bufferSize = 1024 * 1024 // 1MB缓冲区
            // One 1 MB buffer is reused for every sample. readSampleData writes each sample at
            // offset 0 and returns its size.
            val buffer = ByteBuffer.allocate(bufferSize)
            val bufferInfo = MediaCodec.BufferInfo()
            var sampleCount = 0
            
            // The loop ends on cancel, at end of stream (a negative size), or at the first sample
            // whose time is after endTimeUs. A sample stamped exactly at endTimeUs is still
            // written. A cancel break still falls through to stop and returns the path, and the
            // caller then checks the flag again.
            while (true) {
                // 检查是否已被取消
                if (cancelled.get()) {
                    Logger.i("MediaHelper", "🛑 提取被取消")
                    break
                }
                
                val sampleSize = extractor.readSampleData(buffer, 0)
                if (sampleSize < 0) {
                    Logger.i("MediaHelper", "🏁 数据提取完成")
                    break
                }
                
                val presentationTimeUs = extractor.sampleTime
                
                // 检查是否超过结束时间
                if (endTimeUs > 0 && presentationTimeUs > endTimeUs) {
                    Logger.i("MediaHelper", "🏁 达到结束时间: ${presentationTimeUs / 1_000_000.0}s")
                    break
                }
                
                // 设置bufferInfo
                bufferInfo.presentationTimeUs = presentationTimeUs
                bufferInfo.size = sampleSize
                // The extractor's sync flag is mapped to the codec key-frame flag so the muxer
                // marks the same samples as sync points. All other sample flags are dropped.
                bufferInfo.flags = if ((extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                    MediaCodec.BUFFER_FLAG_KEY_FRAME
                } else {
                    0
                }
                
                // 写入muxer
                muxer.writeSampleData(outputTrackIndex, buffer, bufferInfo)
                
                // 前进到下一个样本
                extractor.advance()
                // advance runs after each write so the next readSampleData returns the following
                // sample. sampleCount only drives the log every 1000 samples and the final count.
                sampleCount++
                
                // 每1000个样本输出一次日志
                if (sampleCount % 1000 == 0) {
                    Logger.v("MediaHelper", "📊 已提取样本数: $sampleCount, 当前时间: ${presentationTimeUs / 1_000_000.0}s")
                }
            }
            
            // stop finalizes the MPEG-4 file and is reached only on the path without an exception.
            // release in the finally block runs on every path.
            muxer.stop()
            Logger.i("MediaHelper", "✅ 系统API提取完成: 共提取 $sampleCount 个样本")
            return@withContext tempAudioPath
            
        } catch (e: Exception) {
            // On any exception the partly written temp file is deleted and removed from tempFiles,
            // so cleanupTempFiles has nothing left to handle for this run.
            Logger.e("MediaHelper", "❌ 系统API提取音频轨失败: ${e.message}", e)
            
            // 清理临时文件
            if (tempAudioPath != null) {
                try {
                    File(tempAudioPath).delete()
                    tempFiles.remove(tempAudioPath)
                } catch (cleanupException: Exception) {
                    Logger.w("MediaHelper", "删除临时文件失败: ${cleanupException.message}")
                }
            }
            
            return@withContext null
        } finally {
            // 确保释放资源
            try {
                // Muxer and extractor are released in separate try blocks, so a failure releasing
                // one still lets the other be released.
                muxer?.release()
            } catch (e: Exception) {
                Logger.w("MediaHelper", "释放Muxer失败: ${e.message}")
            }
            
            try {
                extractor?.release()
            } catch (e: Exception) {
                Logger.w("MediaHelper", "释放Extractor失败: ${e.message}")
            }
        }
    }
    
    
    /**
     * 执行音频转换（主线程）
     */
    private suspend fun performLiTrConversion(
        context: Context,
        inputPath: String,
        outputPath: String,
        config: AudioOutputConfig,
        callback: AudioExportCallback?
    ) = withContext(Dispatchers.Main) {
        // The whole routing step runs on the main dispatcher. Cancel is checked first, then the
        // output directory is created and the input is checked to exist, then the MIME type picks
        // the path. audio/mp4 or a type containing aac goes to convertAacDirect, any other audio/
        // type goes to convertM4aWithLiTr, and anything else, including an unreadable type, goes
        // to handleVideoWithAACTrack. Example: audio/mpeg is re-encoded, while video/mp4 is
        // extracted first.
        try {
            // 检查是否已被取消
            if (cancelled.get()) {
                Logger.i("MediaHelper", "🛑 转换已取消")
                recordConversionResult(ConversionResult.CANCELLED)
                callback?.onStart() // 回到初始状态
                return@withContext
            }
            Logger.i("MediaHelper", "🎵 开始LiTr M4A转换: $inputPath -> $outputPath")
            Logger.i(
                "MediaHelper",
                "📋 配置: 比特率=${config.bitRate}, 采样率=${config.sampleRate}, 声道=${config.channelCount}"
            )
            Logger.i(
                "MediaHelper",
                "⏰ 时间范围: ${config.startTimeSeconds}s - ${if (config.endTimeSeconds > 0) "${config.endTimeSeconds}s" else "完整时长"}"
            )

            // 确保输出目录存在
            val outputFile = File(outputPath)
            // Creates any missing parent directories of the output path before any of the three
            // paths writes to it.
            outputFile.parentFile?.mkdirs()

            val inputFile = File(inputPath)
            if (!inputFile.exists()) {
                recordConversionResult(ConversionResult.FAILURE, "输入文件不存在: $inputPath")
                callback?.onError("输入文件不存在: $inputPath")
                return@withContext
            }

            // isAudioFile is evaluated first, so a non-audio input skips the AAC probe. Each call
            // opens and releases a new MediaMetadataRetriever, so an audio input that is not AAC
            // is probed three times in this chain.
            if (isAudioFile(inputPath) && isAacFile(inputPath)) {
                // stats.converType records which path ran, and reportConversionEvent sends its
                // type as conver_type.
                stats.converType = ConverType.directAudio
                // 处理纯音频AAC格式，直接拷贝并裁剪
                convertAacDirect(context, inputPath, outputPath, config, callback)
            } else if (isAudioFile(inputPath)) {
                stats.converType = ConverType.normal
                // 执行需要转换流程
                convertM4aWithLiTr(context, inputPath, outputPath, config, callback)
            } else {
                stats.converType = ConverType.directVideo
                // 处理视频中的AAC音频轨
                handleVideoWithAACTrack(context, inputPath, outputPath, config, callback)
            }

        } catch (e: Exception) {
            // An exception thrown after cancelConversion has set the flag is recorded as a cancel
            // rather than a failure. In that case the callback is moved back to its start state
            // instead of receiving onError.
            if (cancelled.get()) {
                Logger.i("MediaHelper", "🛑 转换已取消")
                recordConversionResult(ConversionResult.CANCELLED)
                callback?.onStart() // 回到初始状态
            } else {
                Logger.e("MediaHelper", "❌ LiTr M4A转换失败: ${e.message}", e)
                recordConversionResult(ConversionResult.FAILURE, "转换失败: ${e.message}")
                callback?.onError("转换失败: ${e.message}")
            }
        }
    }
    
    /**
     * 上报字段：
     * 1. 进度状态：1完成，2失败，3取消，其他为0
     * 2. 耗时 ms
     * 3. 输入文件大小（KB）
     * 4. 输出文件大小（KB）
     * 5. 错误信息
     * 6. 输出音频时长（ms）
     */

    // 上报转换事件
    internal fun reportConversionEvent() {
        // 构建JSON事件数据
        val eventData = JSONObject().apply {
            // This JSON object is built only for the log line below. The APM event sends a smaller
            // set of fields, all as strings.
            put("event_type", "audio_conversion")
            put("timestamp", System.currentTimeMillis())
            put("result", stats.result.name)
            put("error_message", stats.errorMessage)
            put("total_duration_ms", stats.totalDurationMs)
            put("input_path", stats.inputPath)
            put("output_path", stats.outputPath)
            put("input_file_size_kb", stats.inputFileSizeKB)
            put("output_file_size_kb", stats.outputFileSizeKB)
            put("compression_ratio", stats.compressionRatio)
            put("bit_rate", stats.bitRate)
            put("sample_rate", stats.sampleRate)
            put("channel_count", stats.channelCount)
            put("config_duration_ms", stats.configDurationMs)
            put("config_start_time_seconds", stats.configStartTimeSeconds)
            put("config_end_time_seconds", stats.configEndTimeSeconds)
            put("actual_processed_duration_ms", stats.actualProcessedDurationMs)
            put("actual_processed_duration_seconds", stats.actualProcessedDurationMs / 1000.0)
            put("output_audio_duration_ms", stats.outputAudioDurationMs)
            put("output_audio_duration_seconds", stats.outputAudioDurationMs / 1000.0)
            put("progress_updates_count", stats.progressUpdateCount)
        }
        
        Logger.i("MediaHelper", "📈 埋点上报: $eventData")

        // 准备埋点参数
        // 使用状态枚举
        val statusCode = when (stats.result) {
            // Status codes are 1 for SUCCESS, 2 for FAILURE, 3 for CANCELLED, and 0 for
            // IN_PROGRESS or any other value. File sizes are truncated to whole KB below, so
            // 1536.7 KB is sent as "1536".
            ConversionResult.SUCCESS ->  1
            ConversionResult.FAILURE ->  2
            ConversionResult.CANCELLED -> 3
            else -> 0 // IN_PROGRESS 等

        }

        // 上报自定义统计事件
        ApmTracker.reportCustomEvent(
            eventName = ApmEventNames.audioConvertEvent,
            params = mapOf(
                "msg" to stats.errorMessage,
                "code" to statusCode.toString(),
                "cost_duration_ms" to stats.totalDurationMs.toString(),
                "input_file_size" to stats.inputFileSizeKB.toInt().toString(),
                "output_file_size" to stats.outputFileSizeKB.toInt().toString(),
                "output_audio_duration_ms" to stats.outputAudioDurationMs.toString(),
                "conver_type" to stats.converType.type.toString()
                ),
            success = stats.result == ConversionResult.SUCCESS,
            durationMs = stats.totalDurationMs,
            errorMessage = stats.errorMessage
            )
    }
    
    
    
    /**
     * 检查输入文件是否为AAC格式
     */
    private fun isAacFile(inputPath: String): Boolean {
        // True for audio/mp4 or for any type containing the lowercase text aac. Because of the
        // audio/mp4 match, an M4A container is treated as AAC whatever codec it holds.
        val format = probeMimeType(inputPath)
        return format == "audio/mp4" || 
               format?.contains("aac") == true
    }
    
    /**
     * 检查输入文件是否为纯音频格式（不包含视频轨道）
     */
    private fun isAudioFile(inputPath: String): Boolean {
        // A null type from a failed probe counts as not audio.
        val format = probeMimeType(inputPath)
        return format?.startsWith("audio/") == true
    }
    
    /**
     * 计算实际会处理的音频时长（考虑时间范围裁剪）
     */
    private fun computeTrimDurationMs(config: AudioOutputConfig): Long {
        // Returns the expected output length in milliseconds for stats. Example: start 10 s and
        // end 25 s give 15000. Start 0, end -1 and durationMs 30000 give 30000. No end and no
        // duration give 0. The third branch is reached only when startTimeSeconds is negative and
        // durationMs is positive.
        return when {
            // 如果指定了开始和结束时间
            config.startTimeSeconds >= 0 && config.endTimeSeconds > config.startTimeSeconds -> {
                ((config.endTimeSeconds - config.startTimeSeconds) * 1000).toLong()
            }
            // 如果只指定了开始时间和时长
            config.startTimeSeconds >= 0 && config.durationMs > 0 -> {
                config.durationMs
            }
            // 如果指定了时长
            config.durationMs > 0 -> {
                config.durationMs
            }
            // 其他情况返回0
            else -> 0L
        }
    }
    
    /**
     * 取消音频转换
     * 
     * 立即停止正在进行的转换任务并清理资源。
     * 取消后会通过callback通知取消状态。
     */
    fun cancelConversion() {
        // The order matters. The flag is set first so any loop or listener running meanwhile sees
        // the cancel. Then the LiTr task and the coroutine are cancelled, and only after that is
        // state cleared.
        Logger.i("MediaHelper", "🛑 请求取消LiTr转换")
        cancelled.set(true)
        
        // 取消LiTr转换任务
        this.transformId?.let { taskId ->
            this.transformer?.cancel(taskId)
            Logger.i("MediaHelper", "🛑 已取消LiTr转换任务: $taskId")
        }
        
        // 取消协程任务
        this.conversionJob?.let { job ->
            if (job.isActive) {
                job.cancel()
                Logger.i("MediaHelper", "🛑 已取消协程任务")
            }
        }
        
        // 记录取消状态（如果还没有完成状态）
        if (!stats.isCompleted) {
            // Every LiTr progress callback goes through recordConversionResult, so isCompleted is
            // already true once any progress has arrived. CANCELLED is therefore recorded here
            // only while no result has been recorded for this run. This method does not call
            // reportConversionEvent; a listener's onCancelled does that when it belongs to the
            // current run.
            recordConversionResult(ConversionResult.CANCELLED)
        }
        
        // 通知回调回到初始状态
        this.callback?.onStart()
        
        // 清理资源
        this.transformId = null
        // Clearing these fields makes isConverting false at once and keeps a second
        // cancelConversion from notifying the same callback again.
        this.conversionJob = null
        this.callback = null
    }
    
    /**
     * 清理临时文件
     */
    internal fun cleanupTempFiles() {
        // Every listed path is tried in turn. A missing file is logged, and a delete exception is
        // logged and skipped.
        Logger.v("MediaHelper", "🧹 清理临时文件，共 ${tempFiles.size} 个文件")
        tempFiles.forEach { filePath ->
            try {
                val file = File(filePath)
                if (file.exists()) {
                    val deleted = file.delete()
                    Logger.v("MediaHelper", "🗑️ 删除临时文件: $filePath, 结果: $deleted")
                } else {
                    Logger.v("MediaHelper", "📄 临时文件不存在: $filePath")
                }
            } catch (e: Exception) {
                Logger.w("MediaHelper", "😱 删除临时文件失败: $filePath, 错误: ${e.message}")
            }
        }
        // The list is emptied after the loop, so a file whose delete returned false is forgotten
        // and never retried.
        tempFiles.clear()
    }
    
    /**
     * 开始性能监控
     * @param inputPath 输入文件路径
     * @param outputPath 输出文件路径  
     * @param config 音频配置
     */
    private fun startPerformanceTracking(inputPath: String, outputPath: String, config: AudioOutputConfig) {
        // Called for each new run before the coroutine starts, so the previous run's stats are
        // wiped. The startTime set here is the base for totalDurationMs.
        stats.reset()
        val inputFile = File(inputPath)
        stats.startTime = System.currentTimeMillis()
        stats.inputPath = inputPath
        stats.outputPath = outputPath
        // The size is the byte count divided by 1024 as a double. A 2_097_152-byte file gives
        // 2048.0, and a missing file gives 0.0.
        stats.inputFileSizeKB = if (inputFile.exists()) inputFile.length() / 1024.0 else 0.0
        stats.bitRate = config.bitRate
        stats.sampleRate = config.sampleRate
        stats.channelCount = config.channelCount
        stats.configDurationMs = config.durationMs
        stats.configStartTimeSeconds = config.startTimeSeconds
        stats.configEndTimeSeconds = config.endTimeSeconds
        stats.actualProcessedDurationMs = computeTrimDurationMs(config)
        lastUpdateTime = 0L
        
        Logger.i("MediaHelper", "📊 开始性能跟踪，输入文件大小: ${String.format("%.2f", stats.inputFileSizeKB)}KB, 处理时长: ${stats.actualProcessedDurationMs}ms")
    }
    
    /**
     * 记录转换结果
     * @param result 转换结果
     * @param errorMessage 错误信息（失败时）
     */
    internal fun recordConversionResult(result: ConversionResult, errorMessage: String = "") {
        // endTime is overwritten on every call, including the IN_PROGRESS call made for each
        // progress update, so totalDurationMs measures up to the latest recorded event.
        // errorMessage defaults to an empty string, so a progress update clears any earlier
        // message.
        stats.endTime = System.currentTimeMillis()
        stats.result = result
        stats.errorMessage = errorMessage
        // isCompleted is set for every result, including IN_PROGRESS, and cancelConversion reads
        // it to decide whether to record a cancel.
        stats.isCompleted = true
        
        // 记录日志
        when (result) {
            ConversionResult.SUCCESS -> {
                Logger.i("MediaHelper", "✅ 转换成功，耗时: ${stats.totalDurationMs}ms, 压缩比: ${String.format("%.2f", stats.compressionRatio)}:1")
            }
            ConversionResult.FAILURE -> {
                Logger.w("MediaHelper", "❌ 转换失败，耗时: ${stats.totalDurationMs}ms, 错误: $errorMessage")
            }
            ConversionResult.CANCELLED -> {
                Logger.i("MediaHelper", "🛑 转换取消，耗时: ${stats.totalDurationMs}ms")
            }
            ConversionResult.IN_PROGRESS -> {
                Logger.v("MediaHelper", "⏳ 转换进行中")
            }
            else -> { }
        }
    }

    private fun createProgressListener(
        outputPath: String,
        callback: AudioExportCallback?
    ): TransformationListener {
        // Used by convertAacDirect and by the video path. Unlike LiTrTranscodeListener, this
        // listener also deletes temp files when a transform completes.
        return FfmpegTranscodeListener(callback, this, outputPath)
    }
    
    /**
     * 使用LiTr转换M4A格式
     * 
     * @param inputPath 输入M4A文件路径
     * @param outputPath 输出文件路径
     * @param config 音频输出配置
     * @param callback 转换回调
     * @return 转换协程任务
     */
    private fun convertToM4A(
        context: Context,
        inputPath: String, 
        outputPath: String, 
        config: AudioOutputConfig,
        callback: AudioExportCallback?
    ): Job {
        // The steps run in a fixed order. First any previous run is cancelled, which sets
        // cancelled and notifies the old callback. Then the flag is cleared, runCounter is bumped
        // so listeners built for this run carry the new value, the callback is stored, stats are
        // reset and the coroutine is launched. Clearing the flag before cancelConversion would be
        // undone by it.
        Logger.i("MediaHelper", "🎵 LiTr convertToM4A inputPath:${inputPath} \\n outputPath:${outputPath}")
        // 取消之前的转换
        cancelConversion()

        cancelled.set(false) // 重置取消标志
        runCounter.incrementAndGet()
        this.callback = callback
        
        // 开始性能监控
        startPerformanceTracking(inputPath, outputPath, config)

        // A new CoroutineScope on the IO dispatcher is created for each run, and its Job is kept
        // so cancelConversion can cancel it. performLiTrConversion then switches to the main
        // dispatcher itself.
        this.conversionJob = CoroutineScope(Dispatchers.IO).launch {
            performLiTrConversion(
                context = context,
                inputPath = inputPath,
                outputPath = outputPath,
                config = config,
                callback = callback
            )
        }

        // Cancelling this returned Job directly cancels only the coroutine. cancelConversion also
        // sets the flag and cancels the LiTr task.
        return this.conversionJob!!
    }
    
    /**
     * 使用LiTr转换M4A格式 - 统一转换入口
     * 
     * @param context Android上下文
     * @param inputPath 输入M4A文件路径
     * @param outputPath 输出文件路径
     * @param durationMs 要转换的音频时长（毫秒），0表示完整转换
     * @param callback 转换回调
     * @return 转换协程任务
     */
    fun convertToM4AWithDuration(
        context: Context,
        inputPath: String, 
        outputPath: String, 
        durationMs: Long = 0,
        callback: AudioExportCallback?
    ): Job {
        // 路由到内部实现
        return convertToM4A(
            context = context,
            inputPath = inputPath,
            outputPath = outputPath,
            config = AudioOutputConfig(durationMs = durationMs),
            callback = callback
        )
    }
    
    /**
     * 检查是否正在转换
     * 
     * @return 是否有转换任务在执行
     */
    fun isConverting(): Boolean {
        // True only while the launched coroutine is active and a LiTr task id is set. A run that
        // ended before submitting a task, or that was cancelled, reports false.
        return this.conversionJob?.isActive == true && this.transformId != null
    }
    
    private class FfmpegTranscodeListener(
        val callback: AudioExportCallback?,
        val mediaHelper: MediaHelper,
        val outputPath: String
    ) : TransformationListener {
        /**
         * Captured at construction. Listeners are created inside a run after convertToM4A has
         * incremented runCounter, so this value equals that run's number.
         */
        private val runId = mediaHelper.runCounter.get()

        override fun onStarted(id: String) {
        }

        /**
         * A completion that arrives after cancelConversion is recorded and reported as a cancel,
         * and the callback returns to its start state. The output file is not handed to the caller
         * in that case.
         */
        override fun onCompleted(id: String, trackTransformationInfos: List<TrackTransformationInfo>?) {
            // 检查是否已被取消
            if (mediaHelper.cancelled.get()) {
                Logger.i("MediaHelper", "🛑 转换完成后发现已取消")
                mediaHelper.recordConversionResult(ConversionResult.CANCELLED)
                mediaHelper.reportConversionEvent()
                callback?.onStart() // 回到初始状态
                return
            }

            // Temp files are deleted only when this listener belongs to the latest run. This keeps
            // a late completion from an older task from deleting files that a newer run listed.
            if (runId == mediaHelper.runCounter.get()) mediaHelper.cleanupTempFiles()

            // 有回调时记录结果并触发完成回调
            if (callback != null) {
                val outputFile = File(outputPath)
                // Stats are filled and SUCCESS is recorded only when a callback exists; with a
                // null callback nothing is recorded or reported for this completion. Size example:
                // 524_288 bytes gives 512.0 KB.
                val fileSizeKB = outputFile.length() / 1024.0

                // 获取转换后的音频时长
                mediaHelper.apply {

                    // 设置输出文件信息到统计数据中
                    stats.outputFileSizeKB = fileSizeKB
                    // The duration is probed from the finished file, so it reflects the actual
                    // trimmed output. A failed probe records 0.
                    stats.outputAudioDurationMs = probeDurationMs(outputPath)
                    Logger.i(
                        "MediaHelper",
                        "使用LiTr进行标准M4A转换成功。文件大小: ${String.format("%.2f", fileSizeKB)}KB, 音频时长: ${stats.outputAudioDurationMs}ms"
                    )
                }

                // 记录成功结果并上报
                mediaHelper.recordConversionResult(ConversionResult.SUCCESS)
                mediaHelper.reportConversionEvent()

                // 触发完成回调
                callback.onFinished(outputFile, "m4a")
            }
        }
        
        /**
         * Each progress event records IN_PROGRESS, which also refreshes endTime and sets
         * isCompleted. It also counts the update toward progress_updates_count.
         */
        override fun onProgress(id: String, currentProgress: Float) {
            // 记录进度并更新状态
            mediaHelper.recordConversionResult(ConversionResult.IN_PROGRESS)
            mediaHelper.stats.progressUpdateCount++
            
            // 将0-1的进度值转换为0-100的百分比值
            val percentageProgress = (currentProgress * 100).toFloat()
            Logger.i("MediaHelper", "📊 LiTr转换进度: ID=$id, 进度=${String.format("%.1f", percentageProgress)}% (${String.format("%.3f", currentProgress)})")
            
            // LiTr reports progress from 0 to 1, and the callback receives a percentage, so 0.375
            // becomes 37.5.
            callback?.onProgress(percentageProgress)
        }
        
        /**
         * A cancel from a superseded run only logs. Otherwise the cancel is recorded and reported,
         * temp files are deleted, and the callback returns to its start state.
         */
        override fun onCancelled(id: String, trackTransformationInfos: List<TrackTransformationInfo>?) {
            Logger.i("MediaHelper", "🛑 LiTr转换已取消")
            
            // 新的转换已开始时，旧任务的取消回调不再改动当前状态
            if (runId != mediaHelper.runCounter.get()) return

            // 记录取消状态
            mediaHelper.recordConversionResult(ConversionResult.CANCELLED)
            mediaHelper.reportConversionEvent()
            
            mediaHelper.cleanupTempFiles()
            callback?.onStart() // 回到初始状态
        }
        
        /**
         * Errors are handled for any run, without the runCounter check that onCancelled uses. A
         * null exception or a null message is reported as the fallback text, and temp files are
         * deleted before the callback's onError.
         */
        override fun onError(id: String, exception: Throwable?, trackTransformationInfos: List<TrackTransformationInfo>?) {
            val errorMsg = exception?.message ?: "未知错误"
            Logger.e("MediaHelper", "❌ LiTr转换失败: $errorMsg", exception)
            
            // 记录失败状态
            mediaHelper.recordConversionResult(ConversionResult.FAILURE, errorMsg)
            mediaHelper.reportConversionEvent()
            
            mediaHelper.cleanupTempFiles()
            callback?.onError(errorMsg)
        }
    }

    /**
     * LiTr转换监听器
     */
    private class LiTrTranscodeListener(
        val callback: AudioExportCallback?,
        val mediaHelper: MediaHelper,
        val outputPath: String
    ) : TransformationListener {
        /**
         * Captured the same way as in FfmpegTranscodeListener, but here only onCancelled compares
         * it.
         */
        private val runId = mediaHelper.runCounter.get()
        
        override fun onStarted(id: String) {
        }

        /**
         * Completion handling matches FfmpegTranscodeListener except that no temp files are
         * deleted, because convertM4aWithLiTr, the only path using this listener, creates none.
         */
        override fun onCompleted(id: String, trackTransformationInfos: List<TrackTransformationInfo>?) {
            // 检查是否已被取消
            if (mediaHelper.cancelled.get()) {
                Logger.i("MediaHelper", "🛑 转换完成后发现已取消")
                mediaHelper.recordConversionResult(ConversionResult.CANCELLED)
                mediaHelper.reportConversionEvent()
                callback?.onStart() // 回到初始状态
                return
            }
            
            // The output duration is probed before stats are updated and logged. All of this,
            // including SUCCESS and the report, is skipped when no callback was given.
            if (callback != null) {
                val outputFile = File(outputPath)
                val fileSizeKB = outputFile.length() / 1024.0
                
                // 获取转换后的音频时长
                val outputDuration = mediaHelper.probeDurationMs(outputPath)
                
                // 设置输出文件信息到统计数据中
                mediaHelper.apply {
                    stats.outputFileSizeKB = fileSizeKB
                    stats.outputAudioDurationMs = outputDuration
                }
                
                Logger.i("MediaHelper", "使用LiTr进行标准M4A转换成功。文件大小: ${String.format("%.2f", fileSizeKB)}KB, 音频时长: ${outputDuration}ms")
                
                // 记录成功结果并上报
                mediaHelper.recordConversionResult(ConversionResult.SUCCESS)
                mediaHelper.reportConversionEvent()
                
                callback.onFinished(outputFile, "m4a")
            }
        }
        
        /**
         * Progress handling matches the other listener: each event records IN_PROGRESS, counts
         * toward progressUpdateCount and is scaled by 100 before reaching the callback.
         */
        override fun onProgress(id: String, currentProgress: Float) {
            // 记录进度并更新状态
            mediaHelper.recordConversionResult(ConversionResult.IN_PROGRESS)
            mediaHelper.stats.progressUpdateCount++
            
            // 将0-1的进度值转换为0-100的百分比值
            val percentageProgress = (currentProgress * 100).toFloat()
            Logger.i("MediaHelper", "📊 LiTr转换进度: ID=$id, 进度=${String.format("%.1f", percentageProgress)}% (${String.format("%.3f", currentProgress)})")
            
            callback?.onProgress(percentageProgress)
        }
        
        /**
         * As in FfmpegTranscodeListener, a cancel from a run that is no longer current returns
         * after logging and leaves the current run's stats, temp files and callback unchanged.
         */
        override fun onCancelled(id: String, trackTransformationInfos: List<TrackTransformationInfo>?) {
            Logger.i("MediaHelper", "🛑 LiTr转换已取消")
            
            // 新的转换已开始时，旧任务的取消回调不再改动当前状态
            if (runId != mediaHelper.runCounter.get()) return

            // 记录取消状态
            mediaHelper.recordConversionResult(ConversionResult.CANCELLED)
            mediaHelper.reportConversionEvent()
            
            mediaHelper.cleanupTempFiles()
            callback?.onStart() // 回到初始状态
        }
        
        /**
         * Failure is recorded and reported for whichever run the task belongs to, then temp files
         * are deleted before the callback hears the error message.
         */
        override fun onError(id: String, exception: Throwable?, trackTransformationInfos: List<TrackTransformationInfo>?) {
            val errorMsg = exception?.message ?: "未知错误"
            Logger.e("MediaHelper", "❌ LiTr转换失败: $errorMsg", exception)
            
            // 记录失败状态
            mediaHelper.recordConversionResult(ConversionResult.FAILURE, errorMsg)
            mediaHelper.reportConversionEvent()
            
            mediaHelper.cleanupTempFiles()
            callback?.onError(errorMsg)
        }
    }
    
}
