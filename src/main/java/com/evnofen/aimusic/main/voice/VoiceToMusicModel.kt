/*
 * Uploads a recorded audio file and suspends the caller until an audio id or null comes back.
 * supUploadAudioFile first checks the network and the file size, and on either failure resumes
 * with null, showing a toast if asked. Otherwise it sets the uploading flag and passes the file to
 * postAudio. postAudio builds UploadParams for the VOICE_CONVERT scene, with a PostAudioCallback
 * and a progress listener that only logs, then starts FileUploader.asyncUpload. The callback sends
 * the id, or null, back into the suspended coroutine and then clears the uploading flag.
 */
package com.evnofen.aimusic.main.voice

import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.upload.FileUploader
import com.evnofen.aimusic.upload.UploadParams
import com.evnofen.aimusic.upload.UploadProgressListener
import com.evnofen.aimusic.upload.UploadScene
import logging.Logger
import callbacks.ResultCallback
import model.UploadResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import com.evnofen.aimusic.utils.FileUtils
import com.evnofen.aimusic.base.NetworkUtils

/**
 * Voice to music interaction
 */
object VoiceToMusicModel {
    private val TAG = "VoiceToMusicModel"
    val tag: String
        get() = TAG
    var fileSizes: MutableMap<String, Long> = mutableMapOf()
    /**
     * Set to true just before an upload starts and back to false after its result has been
     * delivered.
     */
    private var uploading = false
    fun setUploading(isUploading: Boolean) {
        uploading = isUploading
    }
    /**
     * Upload voice audio data
     */
    suspend fun supUploadAudioFile(mFilePath: String, isShowToast: Boolean): String? =
        suspendCancellableCoroutine { cont ->
            if (!NetworkUtils.isNetworkAvailable()) {
                if (isShowToast) {
                    ToastHelper.showShort("上传失败，网络异常")
                }
                try {
                    // The isActive check skips resuming a continuation that was already cancelled
                    // or resumed, and any exception thrown by resume is caught and ignored.
                    if (cont.isActive) {
                        cont.resume(null)
                    }
                } catch (e: Exception) {
                    e.message
                }
                return@suspendCancellableCoroutine
            }
            // Any size at or below zero ends the call with null, and no upload is attempted.
            if (FileUtils.getFileSize(mFilePath) <= 0) {
                if (isShowToast) {
                    ToastHelper.showShort("上传失败, 文件不存在")
                }
                try {
                    if (cont.isActive) {
                        cont.resume(null)
                    }
                } catch (e: Exception) {
                    e.message
                }
                return@suspendCancellableCoroutine
            }
            // Set before postAudio so that the flag spans the whole asynchronous upload; the
            // result lambda clears it.
            setUploading(true)
            postAudio(mFilePath, isShowToast) { audioId ->
                try {
                    if (cont.isActive) {
                        cont.resume(audioId)
                    }
                } catch (e: Exception) {
                    e.message
                }
                // Runs on both outcomes, because PostAudioCallback calls this lambda from
                // onSuccess and from onError.
                setUploading(false)
            }
        }
    /**
     * Upload audio data
     */
    private fun postAudio(
        mFilePath: String,
        isShowToast: Boolean,
        callback: (String?) -> Unit
    ) {
        val params = UploadParams.Builder(
            mFilePath, UploadScene.VOICE_CONVERT
        )
            .setCallback(PostAudioCallback(callback, isShowToast))
            .build()
        // The listener is attached after build(), and onStart is called by hand, so the start log
        // comes before asyncUpload is called.
        params.progressListener = progressListener
        params.progressListener?.onStart()
        FileUploader.asyncUpload(params)
    }

    /**
     * Turns the uploader's result into a plain lambda call. onError always passes null. onSuccess
     * passes the response's audio id, which is null if the response itself is null. The toast flag
     * is used only on errors.
     */
    class PostAudioCallback(val callback: (String?) -> Unit, val isShowToast: Boolean) :
        ResultCallback<UploadResponse?> {
        override fun onError(e: Exception?) {
            Logger.error(tag, "handlePostAudio.onFailed", e)
            if (e != null) {
                if (isShowToast) {
                    ToastHelper.showShort("网络异常")
                }
            } else {
                if (isShowToast) {
                    ToastHelper.showShort("网络异常")
                }
            }
            callback(null)
        }

        override fun onSuccess(response: UploadResponse?) {
            Logger.debug(tag, "response:" + response?.getAudioId() + " ," + response?.isSuccess)
            callback(response?.getAudioId())
        }
    }

    /**
     * Upload progress listener
     */
    private val progressListener: UploadProgressListener =
        object : UploadProgressListener {
            override fun onStart() {
                //Task started
                Logger.debug(tag, "uploadProgressListener onStart")
            }

            override fun onPrepare() {
                Logger.debug(tag, "uploadProgressListener onUploadStart")
            }

            // Only logs the byte counts, so callers of supUploadAudioFile never see progress.
            override fun onProgress(currentSize: Long, totalSize: Long) {
                Logger.debug(tag, "uploadProgressListener onProgress currentSize:" + currentSize + " ,totalSize:" + totalSize)
            }

            override fun onRetry(retryTimes: Int, limit: Int) {
                Logger.debug(tag, "uploadProgressListener onRetry retryTimes:" + retryTimes + " limit:" + limit)
                //Task retry
            }

            override fun setSuccess(success: Boolean) {
                Logger.debug(tag, "uploadProgressListener onUploadEnd :$success")
            }

            // Like every method of this listener, this only logs; the upload result reaches the
            // caller through PostAudioCallback instead.
            override fun setFinished(success: Boolean) {
                Logger.debug(tag, "uploadProgressListener onEnd :$success")
            }
        }
}
