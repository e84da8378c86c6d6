/*
 * Decoding writes the received bytes to a new file in the MIDI cache directory, then reads that
 * file back for an MD5 digest and its text. Encoding produces an empty payload.
 */
package com.evnofen.aimusic.proto.test

import com.evnofen.aimusic.cache.MidiCacheManager
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.TestCmdEnum
import java.io.File
import java.io.FileOutputStream
import com.evnofen.aimusic.utils.FileAndZipUtils
import crypto.Md5Utils

class TestCancelReq : CommonProtoBase() {
    val TAG = "TestCancelReq"

    override fun fromByteArray(byteArray: ByteArray) {
        val context = MidiCacheManager
        val dir = File(context.getMidiCacheDir())
        // The directory is created first because FileOutputStream cannot open a file whose parent
        // is missing.
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // The name is a_ plus the current time in milliseconds, so two calls in the same
        // millisecond share a path and the later write replaces the earlier.
        val path = context.getMidiCacheDir() + File.separator + "a_" + System.currentTimeMillis()
        // use closes the stream even when write throws, so the file is complete before it is
        // hashed.
        FileOutputStream(path).use { fos ->
            fos.write(byteArray)
            fos.flush()
        }

        val md5 = FileAndZipUtils.computeMd5(File(path), 0)
        // readText decodes the bytes as UTF-8 by default.
        val readText = File(path).readText()

        StringBuilder()
            .append("md5:").append(md5).append(" ,").append(readText)
    }

    override fun getCmd(): ByteArray {
        return TestCmdEnum.TestCancelReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf()
    }
}
