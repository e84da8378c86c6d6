/*
 * Carries one upload's outcome; checksum and local path default to empty strings.
 */
package com.evnofen.aimusic.features.lanbeRel

import androidx.annotation.Keep

@Keep
data class FileUploadResult(
    val success: Boolean,
    val ossId: String,
    val originalFileName: String?,
    val ossFileMd5: String = "",
    val ossIdLocalFilePath: String = ""
)
