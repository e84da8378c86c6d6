/*
 * Mutable holder for one file's name, path, size, MD5, MIME type, media duration and average
 * volume, with no validation.
 */
package com.evnofen.aimusic.utils

class FileInfo {

    var fileName: String? = null
    var filePath: String? = null

    //文件大小
    var fileSize: Long = 0L

    //文件MD5
    var fileMd5: String? = null

    //文件类型
    var mimeType: String? = null

    //媒体时长
    var mediaDuration: Long = 0L

    // 平均音量
    var avgVolume: Double = 0.0

    override fun toString(): String {
        // The text leaves out fileName and filePath.
        return "FileInfo( fileSize=${fileSize}, fileMd5=${fileMd5}, mimeType=${mimeType}, mediaDuration=${mediaDuration}), avgVolume = $avgVolume"
    }
}
