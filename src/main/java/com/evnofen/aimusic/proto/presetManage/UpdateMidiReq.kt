/*
 * Moves a zipped MIDI update. When sending, fromPathBytes sets dataPath, and toByteArray then
 * reads that file's bytes. When receiving, fromByteArray saves the bytes as a zip in the MIDI
 * cache directory and passes it to ZipUtils.unzipAsync, which extracts it into an unzip subfolder.
 * Errors are logged, not thrown.
 */
package com.evnofen.aimusic.proto.presetManage

import android.util.Log
import com.google.gson.Gson
import com.evnofen.aimusic.cache.MidiCacheManager
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.PresetManagerEnum
import com.evnofen.aimusic.utils.ZipUtils
import com.evnofen.aimusic.utils.readBytesOrNull
import java.io.File
import java.io.FileOutputStream

/**
 * 音频资源更新,请求
 */
class UpdateMidiReq : CommonProtoBase() {
    val TAG = UpdateMidiReq::class.java.simpleName

    var dataPath: String? = null

    override fun getCmd(): ByteArray {
        return PresetManagerEnum.UpdateMidiReqCMD.cmd
    }

    // 解包
    override fun fromByteArray(byteArray: ByteArray) {
        try {
            // The cache directory must exist before FileOutputStream can create the zip inside it.
            val dir = File(MidiCacheManager.getMidiCacheDir())
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // Each update uses the same file name, so a later update overwrites the earlier zip.
            val filePath = MidiCacheManager.getMidiCacheDir() + File.separator + "sss.zip"

            // use closes the stream before extraction is requested, and also closes it if write
            // throws.
            FileOutputStream(filePath).use {
                it.write(byteArray)
                it.flush()
            }

            val directoryPath = MidiCacheManager.getMidiCacheDir() + File.separator + "unzip"
            val directory = File(directoryPath)

            if (!directory.exists()) {
                directory.mkdirs()
            }

            ZipUtils.unzipAsync(filePath, directoryPath, object : ZipUtils.UnzipCallback {
                override fun onSuccess(zipFilePath: String?, unZipFilePaths: MutableList<String>?) {
                    if (unZipFilePaths != null) {
                        "unZipFilePaths:" + Gson().toJson(unZipFilePaths)
                    }
                    if (zipFilePath != null) {
                        "zipFilePath is exist:" + File(zipFilePath).exists()
                    }
                }

                override fun onError(message: Exception?) {
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "Failed to save or unzip midi update", e)
        }
    }

    fun fromPathBytes(byteArray: ByteArray) {
        // The bytes are the path text in UTF-8, not the file's contents.
        dataPath = String(byteArray, Charsets.UTF_8)
    }

    // 封包
    override fun toByteArray(): ByteArray {
        return dataPath?.let {
            // If no path is set, or readBytesOrNull yields null, the body is empty.
            File(it).readBytesOrNull() ?: ByteArray(0)
        } ?: ByteArray(0)
    }
}
