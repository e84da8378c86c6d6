/*
 * Submits the already-extracted temp AAC file to the helper's shared LiTr transformer, writing to
 * the final output path, with AacProcessListener mapping progress and outcome.
 */
package com.evnofen.aimusic.base.audio

import android.content.Context
import android.net.Uri
import java.io.File
import com.linkedin.android.litr.TransformationOptions

/**
 * 对已提取的AAC音频进行最终处理
 */
internal fun processExtractedAacTrack(
    helper: MediaHelper,
    context: Context,
    tempAudioPath: String,
    outputPath: String,
    callback: AudioExportCallback?
) {
    val transformer = helper.getOrCreateTransformer(context)
    val listener = AacProcessListener(callback, helper, outputPath)

    val config = TransformationOptions.Builder()
        .setGranularity(200)
        .build()

    // The millisecond timestamp keeps ids distinct across runs, and the helper stores the id
    // before transform is called.
    val transformId = "aac_final_process_${System.currentTimeMillis()}"
    helper.transformId = transformId

    transformer.transform(
        transformId,
        Uri.fromFile(File(tempAudioPath)),
        outputPath,
        null,
        null,
        listener,
        config
    )

    logging.Logger.info("MediaHelper", "🎬 已提取AAC音频的最终处理请求已提交: $transformId")
}
