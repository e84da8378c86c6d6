/*
 * Handles the outcome of a trim run, keeping the output file only on success and always closing
 * the loading dialog.
 */
package com.evnofen.aimusic.features.videoRecord

import com.evnofen.aimusic.kex.makeGone
import java.io.File

internal fun VideoClipWidget.saveTrimResult(rc: Int, outFile: File) {
    // Success needs both a zero result code and an output file on disk.
    if (rc == 0 && outFile.exists()) {
        viewModel?.cropFile = outFile
        viewModel?.readyData?.setValue(false)

        this@saveTrimResult.makeGone()
        reset()

        hideLoadingDialog("已保存本次剪辑")
    } else {
        hideLoadingDialog("裁剪失败($rc)")
    }
}
