/*
 * Works on raw mono 16-bit little-endian PCM files at 16000 Hz. peakAmplitude scans a file for its
 * largest absolute sample, and amplifyFile can take that peak to scale every sample so the loudest
 * reaches about 32000, writing a new file. denoise hands a file to VoiceProcessor with settings
 * chosen by headset mode. encodeToMp3 streams a PCM file through Mp3Lame in chunks sized from
 * AudioRecord's minimum buffer. Read and write failures inside the copy loops are logged rather
 * than thrown.
 */
package audio

import android.media.AudioFormat
import android.media.AudioRecord
import com.evnofen.aimusic.base.xlib.audio.SoloAudioConfig
import com.evnofen.aimusic.main.voice.VoiceParams
import com.evnofen.aimusic.main.voice.VoiceProcessor
import logging.Logger
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs
import net.iaround.utils.Mp3Lame
import com.evnofen.aimusic.utils.FileUtils
import app.util.IoUtils

/**
 * 音频处理工具类
 */
object AudioHelper {
    private val tag = "AudioHelper"

    private const val SAMPLE_RATE = 16000
    const val AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO
    const val AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT
    /**
     * Computed once, when the object is first used. encodeToMp3 uses it both as the PCM read chunk
     * size and as the MP3 output buffer size.
     */
    private val BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING)

    fun getSampleRate() = SAMPLE_RATE

    /**
     * 识别峰值
     */
    fun peakAmplitude(filePath: String?): Int {
        // Counts one sample per two-byte read and ignores shorter reads, so an empty file yields
        // 0.
        return FileInputStream(filePath).use { fis ->
            var peak = 0
            val buffer = ByteArray(2)
            while (true) {
                val read = fis.read(buffer)
                if (read == -1) break
                if (read == 2) {
                    val sample = readShortLE(buffer)
                    // Converting to Int before abs lets -32768 become 32768 without overflowing a
                    // Short.
                    val amplitude = abs(sample.toInt())
                    if (amplitude > peak) {
                        peak = amplitude
                    }
                }
            }
            peak
        }
    }

    /**
     * 按峰值计算增益（目标峰值 32000），增益大于 1 时放大音量并返回 true
     */
    suspend fun amplifyFile(sourceFilePath: String, targetFilePath: String, maxVolume: Int): Boolean {
        // The gain aims the peak at 32000. A peak of 16000 gives a gain of 2.0 and the file is
        // amplified. A peak of 32000 or more gives at most 1.0, so nothing is written and false is
        // returned.
        val gain = 32000f / maxVolume
        if (gain > 1) {
            return amplifyFileWithResult(sourceFilePath, targetFilePath, gain)
        }
        return false
    }

    fun readShortLE(byteArray: ByteArray): Short {
        val buffer = ByteBuffer.wrap(byteArray)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        return buffer.short
    }

    fun shortToBytes(shortValue: Short): ByteArray {
        val buffer = ByteBuffer.allocate(2) // Short 占用 2 个字节
        buffer.order(ByteOrder.LITTLE_ENDIAN) // 设置字节序：小端，PCM一般也是小端
        buffer.putShort(shortValue) // 将 short 放入 ByteBuffer
        return buffer.array() // 获取字节数组
    }

    fun amplifyFile(sourceFilePath: String, targetFilePath: String, gain: Float) {
        amplifyFileWithResult(sourceFilePath, targetFilePath, gain)
    }

    private fun amplifyFileWithResult(sourceFilePath: String, targetFilePath: String, gain: Float): Boolean {
        val outputFile = FileUtils.createFile(targetFilePath)
        val fos = FileOutputStream(outputFile)
        try {
            FileInputStream(sourceFilePath).use { fis ->
                val buffer = ByteArray(2)
                while (true) {
                    val read = fis.read(buffer)
                    if (read == -1) break

                    if (read == 2) {
                        val originSample = readShortLE(buffer)
                        // The scaled value is truncated toward zero and keeps only its low 16
                        // bits, so 20000 with gain 2 becomes -25536 instead of being clamped. With
                        // a gain taken from the true peak, every product stays within 32000.
                        val newSample = (originSample * gain).toInt().toShort()
                        fos.write(shortToBytes(newSample))
                    }
                }
            }
            // Returns true once the whole source has been copied. An exception while opening or
            // reading the source is logged and gives false, and the output stream is closed on
            // either path.
            return true
        } catch (e: Exception) {
            Logger.logThrowable(tag, e)
            return false
        } finally {
            IoUtils.close(fos)
        }
    }

    fun denoise(inputAudioFilePath: String, inputAudioFileSampleRate: Int, isHeadsetMode: Boolean): Boolean {
        return VoiceProcessor.process(
            inputAudioFilePath,
            inputAudioFileSampleRate,
            SoloAudioConfig.getEncoding(),
            VoiceParams.gain(isHeadsetMode),
            VoiceParams.noise(isHeadsetMode),
            VoiceParams.echo(isHeadsetMode),
            VoiceParams.reverb(isHeadsetMode),
            VoiceParams.bass(isHeadsetMode),
            VoiceParams.treble(isHeadsetMode)
        )
    }

    fun encodeToMp3(sourceFilePath: String, targetFilePath: String) {
        val outputFile = FileUtils.createFile(targetFilePath)
        val fos = FileOutputStream(outputFile)
        try {
            // Each chunk of up to BUFFER_SIZE PCM bytes is passed with its actual read count. Only
            // a positive encoder result is written out.
            val mp3Buffer = ByteArray(BUFFER_SIZE)
            FileInputStream(sourceFilePath).use { fis ->
                val buffer = ByteArray(BUFFER_SIZE)
                while (true) {
                    val read = fis.read(buffer)
                    if (read == -1) break
                    val bytesEncoded = Mp3Lame.encodeBuffer(buffer, read, mp3Buffer, BUFFER_SIZE)
                    if (bytesEncoded > 0) {
                        fos.write(mp3Buffer, 0, bytesEncoded)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.logThrowable(tag, e)
        } finally {
            IoUtils.close(fos)
        }
    }
}
