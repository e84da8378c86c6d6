/*
 * Checks a media file picked by Uri and turns it into an uploaded object id, which it reports
 * through callBack. upload() reads the file's metadata and rejects files that are too large. It
 * then copies the Uri into a temp file in the finger cache directory and rejects unsupported
 * formats, files that are too short and silent audio. The copy's MD5 is looked up in a JSON cache
 * stored through DatastoreHelper; a hit whose object still exists is reported at once. Otherwise
 * the copy is converted with MediaHelper, uploaded by the model, and the new id is added to the
 * cache; every outcome ends in model.finishUpload, often from a callback after upload() has
 * returned.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.net.Uri
import com.google.gson.Gson
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.audio.AudioExportCallback
import com.evnofen.aimusic.base.audio.MediaHelper
import com.evnofen.aimusic.cache.LanbeRelCacheManager
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.FeatureFlags
import com.evnofen.aimusic.utils.FileAndZipUtils
import com.evnofen.aimusic.utils.MediaFileHelper
import logging.Logger
import callbacks.ResultCallback
import model.UploadResponse
import crypto.Md5Utils
import app.oss.OssFileChecker
import java.io.File

/**
 * 媒体文件上传逻辑。
 *
 * 参数：
 * - model: LanbeRelViewModel 实例，用于管理录音上传流程。
 * - uri: 待上传的媒体文件。
 * - callBack: 上传结果回调。
 */
class MediaFileUploadCoroutine(
    private val model: LanbeRelViewModel,
    private val uri: Uri,
    private val callBack: (FileUploadResult) -> Unit
) {
    /**
     * Suspends but reports its result only through model.finishUpload with callBack. On the
     * convert-and-upload path it returns once conversion has been started, and the result arrives
     * later from the AudioExportCallback and ResultCallback below.
     */
    suspend fun upload() {
        model.showLoadingDialog("\u97f3\u9891\u8bfb\u53d6\u4e2d\u2026")
        ApmReporter.reportEvent(ApmEventNames.audioReadEvent)
        val context = AppManager.getContext()
        val fileInfo = MediaFileHelper.getFileMetadata(context, uri)
        // Limit in megabytes: 500 when the model has no config, otherwise the audio or video limit
        // chosen by whether the picked MIME type is listed in config.audioFormat.
        var maxSize = 500
        val config = model.config
        if (config != null) {
            maxSize =
                if (config.audioFormat.contains(fileInfo.mimeType)) config.audioMaxSize else config.videoMaxSize

        }
        // Compares bytes with megabytes, so a limit of 100 becomes 100 * 1024 * 1024 = 104857600
        // bytes, and a 110 MB file fails with a message that embeds the limit.
        if (fileInfo.fileSize > maxSize * 1024 * 1024) {
            model.finishUpload(
                false,
                "\u6587\u4ef6\u4e0d\u53ef\u8d85\u8fc7${maxSize}M\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9",
                "",
                mediaFileInfo = fileInfo,
                callBack = callBack
            )
            return
        }
        val cacheDir = File(LanbeRelCacheManager.getFingerCacheDir())
        val datastoreHelper = DatastoreHelper.getInstance()
        val configKey = DataStoreEnum.AI_FINGER_FILE
        val gson = Gson()
        var aiCacheInfo: AICacheInfo? = null
        // The cache is a JSON AICacheInfo holding a version and a list of originalMd5 to ossId
        // pairs. If it is missing, written for another model.version, or fails to parse,
        // aiCacheInfo stays null and no earlier upload is reused.
        val fileListJson = datastoreHelper.getString(configKey)
        if (!fileListJson.isNullOrEmpty()) {
            try {
                aiCacheInfo = gson.fromJson(fileListJson, AICacheInfo::class.java)
                if (model.version != aiCacheInfo?.version) {
                    aiCacheInfo = null
                }
            } catch (e: Exception) {
                Logger.error(model.logTag, e)
            }
        }
        val file = MediaFileHelper.createTempFileFromUri(
            context,
            uri,
            model.getOriginalPrefix(),
            cacheDir
        )
        MediaFileHelper.copyUriToFile(context, uri, file)
        // Every branch below deletes the temp copy before or after reporting, so nothing is left
        // in the cache directory on rejection. The final else covers a missing copy or a missing
        // config and reports without file info.
        if (file != null && file.exists() && model.config != null) {
            val filePath = file.absolutePath
            val metaInfo = MediaFileHelper.getAudioMetadata(filePath)
            // Metadata read from the local copy replaces the values taken from the Uri, so the
            // format and duration checks below use the copy's MIME type and duration.
            fileInfo.mimeType = metaInfo.mimeType
            fileInfo.mediaDuration = metaInfo.mediaDuration
            Logger.debug(model.logTag, "mimeType ${metaInfo.mimeType}")
            val fingerConfig = model.config ?: return
            val supportedFormat: Boolean
            val minDuration: Int
            val maxDuration: Int

            // The audio list is checked first. The values 480 and 10 in the last branch only
            // satisfy definite assignment, because an unsupported format returns before they are
            // used.
            if (fingerConfig.audioFormat.contains(metaInfo.mimeType)) {
                supportedFormat = true
                minDuration = fingerConfig.audioMinDuration
                maxDuration = fingerConfig.audioMaxDuration
            } else {
                if (fingerConfig.videoFormat.contains(fileInfo.mimeType)) {
                    supportedFormat = true
                    minDuration = fingerConfig.videoMinDuration
                    maxDuration = fingerConfig.videoMaxDuration
                } else {
                    maxDuration = 480
                    minDuration = 10
                    supportedFormat = false
                }
            }

            if (!supportedFormat) {
                file.delete()
                model.finishUpload(
                    false,
                    "\u5f53\u524d\u683c\u5f0f\u6682\u4e0d\u652f\u6301\uff0c\u8bf7\u9009\u62e9mp3, wav, m4a, aac, amr, mp4\u7b49\u5e38\u89c1\u683c\u5f0f",
                    "",
                    mediaFileInfo = fileInfo,
                    callBack = callBack
                )
                return
            }

            // Duration is in milliseconds and the limit is in seconds. With minDuration 10 the
            // limit is 10000 ms, so a 9500 ms clip is rejected.
            if (metaInfo.mediaDuration < minDuration * 1000) {
                file.delete()
                model.finishUpload(
                    false,
                    "\u6587\u4ef6\u65f6\u957f\u9700\u6ee1${minDuration} s",
                    "",
                    mediaFileInfo = fileInfo,
                    callBack = callBack
                )
                return
            }

            val avgVolume = MediaFileHelper.computeAvgVolume(file.absolutePath)
            // The file counts as silent when its average volume is strictly below
            // config.silentThreshold. The volume is also stored on fileInfo for the caller.
            val isSilentAudio = avgVolume < fingerConfig.silentThreshold
            Logger.debug(model.logTag, "isSilentAudio $isSilentAudio avgVolume $avgVolume")
            fileInfo.avgVolume = avgVolume
            if (isSilentAudio) {
                file.delete()
                model.finishUpload(
                    false,
                    "\u97f3\u9891\u9759\u97f3\u7247\u6bb5\u8fc7\u591a\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5",
                    "",
                    mediaFileInfo = fileInfo,
                    callBack = callBack
                )
                return
            }
            fileInfo.fileMd5 = FileAndZipUtils.computeMd5(file, 10000L)

            // When the content hash is empty, a hash of name, path and size is used instead. The
            // same file re-picked from the same place still gets the same cache key.
            if (fileInfo.fileMd5.isNullOrEmpty()) {
                fileInfo.fileMd5 = Md5Utils.md5("${fileInfo.fileName}_${fileInfo.filePath}_${fileInfo.fileSize}")
            }
            var ossId = ""
            // The first cache entry whose originalMd5 equals this file's MD5 gives the ossId. No
            // match leaves it empty.
            if (!aiCacheInfo?.list.isNullOrEmpty()) {
                ossId =
                    aiCacheInfo?.list?.firstOrNull { it.originalMd5 == fileInfo.fileMd5 }?.ossId
                        ?: ""
            }
            // The remote check is skipped, and the file is treated as absent, when no id was found
            // or FeatureFlags.skipOssCache is set. A stale cache entry whose object is gone
            // therefore leads to a fresh upload.
            val ossFileExit: Boolean =
                if (ossId.isEmpty() || FeatureFlags.skipOssCache) false else OssFileChecker.doesFileExist(ossId)
            Logger.debug(model.logTag, "ossFileExit $ossFileExit ")
            if (!ossFileExit) {
                val targetFileName =
                    file.name.replace(model.getOriginalPrefix(), model.getConvertPrefix())
                val targetFile = File(LanbeRelCacheManager.getFingerCacheDir(), targetFileName)
                // The new MediaHelper is stored on the model instead of a local variable, so the
                // model holds the helper that performs this conversion.
                model.mediaHelper = MediaHelper()
                // The last argument caps output length in milliseconds. With maxDuration 480 the
                // cap is 480000 ms, so longer input is converted only up to that point.
                model.mediaHelper.convertToM4AWithDuration(
                    AppManager.getContext(),
                    file.absolutePath,
                    targetFile.absolutePath,
                    maxDuration.toLong() * 1000,
                    object : AudioExportCallback {
                        override fun onProgress(progress: Float) {
                            Logger.debug(model.logTag, "convertToAudio onProgress $progress")
                        }

                        // Cancellation is only logged here.
                        override fun onCancelled() {
                            Logger.debug(model.logTag, "onCancelled")
                        }

                        override fun onFinished(outputFile: File, actualFormat: String) {
                            Logger.debug(
                                model.logTag,
                                "convertToAudio onSuccess ${outputFile.absolutePath} fileExit ${outputFile.exists()}"
                            )
                            // Strips everything from the first dot and appends the format the
                            // converter actually produced. For example, an output named
                            // c_x.tmp.m4a with actualFormat aac becomes c_x.aac. A name starting
                            // with a dot is kept whole because index 0 fails the check.
                            var fileName = outputFile.name
                            val index = fileName.indexOf('.', 0)
                            if (index > 0) {
                                fileName = fileName.substring(0, index)
                            }
                            val newFile = File(outputFile.parent, "$fileName.$actualFormat")
                            var newFileName = outputFile
                            // If the rename fails, the upload uses the output file under its
                            // original name.
                            if (outputFile.renameTo(newFile)) {
                                newFileName = newFile
                            }
                            Logger.debug(
                                model.logTag,
                                "upLoadFile  ${newFileName.absolutePath} fileExit ${newFileName.exists()}"
                            )
                            // The upload path is the renamed file. That same path is passed to
                            // finishUpload as localRealFilePath on success.
                            model.uploadFile(newFileName.absolutePath,
                                object : ResultCallback<UploadResponse> {
                                    override fun onError(result: Exception?) {
                                        Logger.error(model.logTag, result)
                                        val e = result?.message ?: ""
                                        file.delete()
                                        model.finishUpload(
                                            false,
                                            "\u6587\u4ef6\u4e0a\u4f20\u51fa\u9519\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5",
                                            "",
                                            fileInfo,
                                            callBack,
                                            e
                                        )
                                    }

                                    override fun onSuccess(result: UploadResponse?) {
                                        try {
                                            if (result != null) {
                                                Logger.info(
                                                    model.logTag,
                                                    "fileUpload success ${result.ossId}"
                                                )
                                                // Builds a fresh cache tagged with the current
                                                // model.version when none was loaded or the stored
                                                // one was discarded. It then appends this file's MD5
                                                // and the new ossId and writes the whole JSON back,
                                                // so the next pick of the same file can skip
                                                // conversion and upload.
                                                if (aiCacheInfo == null) {
                                                    aiCacheInfo = AICacheInfo()
                                                    aiCacheInfo?.version = model.version
                                                }
                                                aiCacheInfo = aiCacheInfo!!
                                                if (aiCacheInfo?.list.isNullOrEmpty()) {
                                                    aiCacheInfo?.list = ArrayList()
                                                }
                                                val cacheInfo = AICacheFileInfo()
                                                cacheInfo.ossId = result.ossId
                                                cacheInfo.originalMd5 = fileInfo.fileMd5
                                                aiCacheInfo?.list?.add(cacheInfo)
                                                val fileListJsonNew = gson.toJson(aiCacheInfo)
                                                datastoreHelper.saveString(configKey, fileListJsonNew)
                                                model.finishUpload(
                                                    true,
                                                    "",
                                                    result.ossId,
                                                    mediaFileInfo = fileInfo,
                                                    callBack = callBack,
                                                    localRealFilePath = newFileName.absolutePath

                                                )
                                            } else {
                                                model.finishUpload(
                                                    false,
                                                    "\u6587\u4ef6\u4e0a\u4f20\u51fa\u9519\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5", "", mediaFileInfo = fileInfo, callBack = callBack
                                                )
                                            }
                                            // The converted file is kept only when
                                            // FeatureFlags.keepConvertedFile is set. The temp copy
                                            // is always removed.
                                            if (!FeatureFlags.keepConvertedFile) {
                                                newFileName.delete()
                                            }
                                            file.delete()
                                        } catch (e: Exception) {
                                            Logger.error(model.logTag, e)
                                            file.delete()
                                            model.finishUpload(
                                                false,
                                                "\u6587\u4ef6\u4e0a\u4f20\u51fa\u9519\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5",
                                                "",
                                                fileInfo,
                                                callBack,
                                                e.message?:""
                                            )
                                        }
                                    }
                                })
                        }

                        // A conversion error deletes the temp copy and passes the converter's
                        // error text to finishUpload as its last argument.
                        override fun onError(error: String) {
                            Logger.debug(model.logTag, "convertToAudio onError $error")
                            file.delete()
                            model.finishUpload(
                                false,
                                "\u97f3\u9891\u5904\u7406\u51fa\u4e86\u70b9\u72b6\u51b5\uff0c\u5efa\u8bae\u6362\u4e2a\u6587\u4ef6\u518d\u8bd5\u4e00\u6b21", "", fileInfo, callBack, error
                            )
                        }
                    })

            } else {
                // Cache hit: the stored ossId is reported as a success without converting or
                // uploading, and the temp copy is deleted afterwards.
                model.finishUpload(true, "", ossId, mediaFileInfo = fileInfo, callBack = callBack)
                file.delete()
                Logger.info(model.logTag, "fileExit ossId $ossId")
            }
        } else {
            file?.delete()
            model.finishUpload(
                false,
                "\u97f3\u9891\u5904\u7406\u51fa\u4e86\u70b9\u72b6\u51b5\uff0c\u5efa\u8bae\u6362\u4e2a\u6587\u4ef6\u518d\u8bd5\u4e00\u6b21", "", mediaFileInfo = null, callBack = callBack
            )
        }
    }
}
