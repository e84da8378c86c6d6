/*
 * Listener for melody zip downloads. All three callbacks have empty bodies, so nothing here reacts
 * to success, failure or progress.
 */
package com.evnofen.aimusic.main

import app.download.DownloadManager

class MelodyDownloadListener : DownloadManager.DownloadListener {
    override fun onSuccess(
        url: String?,
        filePath: String?
    ) {

    }

    override fun onError(
        url: String?,
        errMsg: String?
    ) {

    }

    override fun onProgress(
        url: String?,
        progress: Int,
        length: Int
    ) {

    }
}
