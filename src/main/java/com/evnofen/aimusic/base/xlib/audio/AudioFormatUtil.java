/*
 * Wraps raw PCM audio in a 44-byte WAV header to produce a WAV file. convertPcmToWav checks the
 * input, then tries StreamWavCoder, RandomAccessWavCoder and FfmpegWavCoder in that order,
 * stopping at the first success and collecting the failure messages of those before it. The two
 * Java coders build the header through createWavHeader and buildWavHeader and copy the PCM bytes
 * after it, while the FFmpeg coder leaves the whole job to FFmpeg. Every outcome is a ReturnInfo
 * naming the coder that produced it.
 */
package com.evnofen.aimusic.base.xlib.audio;

import android.text.TextUtils;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.evnofen.aimusic.utils.CloseUtil;
import com.evnofen.aimusic.utils.FileAndZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 音频格式转换。
 * 支持3种方式：
 * 1.流写法
 * 2.随机访问写法
 * 3.FFmpeg
 */
public final class AudioFormatUtil {
    /**
     * 12 bytes of RIFF chunk, 24 of fmt chunk and 8 of data chunk header.
     */
    public static final int WAV_HEADER_SIZES_IN_BYTE = 44;

    /**
     * 生成指定音频参数的wav头文件
     * @param totalAudioLength 音频长度(单位Byte)
     * @param totalDataLength 总长度 （单位Byte）
     * @param sampleRare 采样率
     * @param channels 声道数
     * @param byteRate 码率
     * @return 音频头文件
     */
    public static byte[] createWavHeader(long totalAudioLength, long totalDataLength, int sampleRare, int channels, long byteRate) {

        return buildWavHeader(totalAudioLength, totalDataLength, sampleRare, channels, byteRate);
    }

    // 音频转换
    public static ReturnInfo convertPcmToWav(String srcPcm, String targetWav, int sampleRate, int channels, int bitRate) {
        System.currentTimeMillis();
        ReturnInfo info = null;
        try {
            File testFile = new File(srcPcm);
            // File.length() is 0 both for an empty file and for one that does not exist, so either
            // case ends here and the catch below reports it as a NONE failure.
            if (testFile.length() <= 0) {
                throw new RuntimeException("Input pcm file size is 0");
            }

            FileAndZipUtils.ensureParentDirectory(targetWav);

            StringBuilder errMsg = new StringBuilder();
            List<WavCoder> coders = new ArrayList<>(3);
            coders.add(new StreamWavCoder());
            coders.add(new RandomAccessWavCoder());
            coders.add(new FfmpegWavCoder());
            // The loop breaks on the first success, so later coders run only when every earlier
            // one has failed.
            for (WavCoder coder : coders) {
                info = coder.convert(srcPcm, targetWav, sampleRate, channels, bitRate);
                if (info.isSuccess()) break;
                // Each failure appends _CODER.message, giving for example
                // _DEFAULT.<message>_RANDOM_ACCESS.<message> when FFmpeg runs third.
                errMsg.append("_").append(info.getCoder().name()).append(".").append(info.errMsg);
            }
            if (info != null) {
                // The collected history replaces the last result's own message: a success has an
                // empty errMsg if the first coder worked, otherwise the earlier failures; when all
                // fail, the last failure's message is already in the history.
                info.errMsg = errMsg.toString();
            }

        } catch (Exception e) {
            logging.Logger.error("AudioFormatUtil", e);
            info = new ReturnInfo(ReturnInfo.Coder.NONE, false, e.getMessage());
        }
        if (info == null) {
            info = new ReturnInfo(ReturnInfo.Coder.NONE, false, "no coder.");
        }
        if (!info.isSuccess()) {
            FileAndZipUtils.deleteRecursively(targetWav);
        }
        return info;
    }

    /**
     * Fields are little-endian, lowest byte first via shift and mask, and only the low 32 bits of
     * lengths and rates are kept. Format 1 is uncompressed PCM, and bits per sample is fixed at
     * 16, so the data must be 16-bit PCM. Example for 1000 bytes of stereo 44100 Hz audio: RIFF
     * size 1036, sample rate bytes 0x44 0xAC 0x00 0x00, block align 16*2/8 = 4, data size 1000.
     */
    public static byte[] buildWavHeader(long totalAudioLength, long totalDataLength, int sampleRare, int channels, long byteRate) {
        byte[] header = new byte[WAV_HEADER_SIZES_IN_BYTE];
        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        header[4] = (byte) (totalDataLength & 0xff);              //file-size (equals file-size - 8)
        header[5] = (byte) ((totalDataLength >> 8) & 0xff);
        header[6] = (byte) ((totalDataLength >> 16) & 0xff);
        header[7] = (byte) ((totalDataLength >> 24) & 0xff);
        header[8] = 'W'; // Mark "WAVE"
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f'; // Mark "fmt "
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16; // Size of the format block
        header[17] = 0;  //size 16
        header[18] = 0;
        header[19] = 0;
        header[20] = 1; // Two bytes set to one for PCM
        header[21] = 0;
        header[22] = (byte) channels;
        header[23] = 0;
        header[24] = (byte) (sampleRare & 0xff);
        header[25] = (byte) ((sampleRare >> 8) & 0xff);
        header[26] = (byte) ((sampleRare >> 16) & 0xff);
        header[27] = (byte) ((sampleRare >> 24) & 0xff);
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        //Number of bytes per sample * channels
        header[32] = (byte) (16 * channels / 8);
        header[33] = 0;
        header[34] = 16; // Size of bits per sample
        header[35] = 0;
        header[36] = 'd'; // Mark "data"
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (totalAudioLength & 0xff);
        header[41] = (byte) ((totalAudioLength >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLength >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLength >> 24) & 0xff);

        return header;
    }

    public interface WavCoder {
        ReturnInfo convert(String srcPcm, String dstWav, int sampleRate, int channels, int bitRate);
    }

    /**
     * use Stream
     */
    public static class StreamWavCoder implements WavCoder {
        /**
         * Writes the header, then copies the PCM through an 8 KB buffer, so memory use does not
         * grow with file size. The bitRate argument acts as bits per sample: 16 bits, 2 channels
         * at 44100 Hz give a byte rate of 16*2*44100/8 = 176400.
         */
        @Override
        @NotNull
        public ReturnInfo convert(String srcPcm, String dstWav, int sampleRate, int channels, int bitRate) {
            //支持双声道
            byte[] buf = new byte[8192];
            FileInputStream in = null;
            FileOutputStream out = null;
            boolean success = true;
            String errMsg = "";
            try {
                in = new FileInputStream(srcPcm);
                out = new FileOutputStream(dstWav);
                long totalAudioLength = new File(srcPcm).length();
                if (totalAudioLength <= 0) {
                    throw new RuntimeException("Input pcm file size is 0");
                }
                // 36 is the 44-byte header minus the 8 bytes of "RIFF" and its size field, so this
                // is the file size minus 8.
                long totalDataLength = totalAudioLength + 36;

                byte[] header = createWavHeader(totalAudioLength, totalDataLength, sampleRate, channels, bitRate * channels * sampleRate / 8);
                out.write(header, 0, header.length);
                int read;
                while ((read = in.read(buf)) > 0) {
                    out.write(buf, 0, read);
                }
            } catch (Exception ex) {
                errMsg = ex.getMessage();
                success = false;
            } finally {
                r9.b_2.a(in);
                r9.b_2.a(out);
            }
            if (!success) {
                r9.a_2.e(dstWav);
            }
            return new ReturnInfo(ReturnInfo.Coder.DEFAULT, success, errMsg);
        }
    }

    /**
     * use RandomAccessFile
     */
    public static class RandomAccessWavCoder implements WavCoder {
        /**
         * Maps the input read-only and the output read-write over header plus data, then puts the
         * header and the whole input into the output mapping. FileChannel.map rejects regions
         * larger than Integer.MAX_VALUE bytes, so very large inputs fail here and convertPcmToWav
         * moves on to FFmpeg.
         */
        @Override
        @NotNull
        public ReturnInfo convert(String srcPcm, String dstWav, int sampleRate, int channels, int bitRate) {
            boolean success = true;
            RandomAccessFile in = null;
            RandomAccessFile out = null;
            String errMsg = "";
            try {
                in = new RandomAccessFile(srcPcm, "r");
                out = new RandomAccessFile(dstWav, "rw");
                long totalAudioLen = new File(srcPcm).length();
                if (totalAudioLen <= 0) {
                    throw new RuntimeException("Input pcm file size is 0");
                }
                long totalDataLen = totalAudioLen + 36;
                byte[] wavHeader = createWavHeader(totalAudioLen, totalDataLen, sampleRate, channels, bitRate * channels * sampleRate / 8);

                FileChannel inFC = in.getChannel();
                long inLen = in.length();
                MappedByteBuffer inBuffer = inFC.map(FileChannel.MapMode.READ_ONLY, 0, inLen);

                FileChannel outFC = out.getChannel();
                long fileSize = inLen + wavHeader.length;
                // Mapping past the current end in READ_WRITE mode grows the file to fileSize,
                // which is how the output gets its length.
                MappedByteBuffer buffer = outFC.map(FileChannel.MapMode.READ_WRITE, 0, fileSize);
                buffer.position(0);
                buffer.put(wavHeader);
                buffer.put(inBuffer);
            } catch (Exception ex) {
                errMsg = ex.getMessage();
                success = false;
            } finally {
                CloseUtil.close(in);
                CloseUtil.close(out);
            }

            if (!success) {
                r9.a_2.e(dstWav);
            }
            return new ReturnInfo(ReturnInfo.Coder.RANDOM_ACCESS, success, errMsg);
        }
    }

    /**
     * use FFmpeg
     */
    public static class FfmpegWavCoder implements WavCoder {
        /**
         * Runs FFmpeg, describing the input as raw signed 16-bit little-endian samples at the
         * given rate and channel count; the output format follows from the target file name.
         */
        @Override
        @NotNull
        public ReturnInfo convert(String srcPcm, String dstWav, int sampleRate, int channels, int bitRate) {
            // When r9.a_2.g returns false for the input path, this returns an FFMPEG failure
            // before anything runs.
            if (!r9.a_2.g(srcPcm)) {
                return new ReturnInfo(ReturnInfo.Coder.FFMPEG, false, "inputFile not exist!");
            }
            if (TextUtils.isEmpty(dstWav)) {
                return new ReturnInfo(ReturnInfo.Coder.FFMPEG, false, "Ilelgal output filePath");
            }

            // -y overwrites an existing target file without asking.
            String[] cmd = {"-f", "s16le", "-ar", String.valueOf(sampleRate), "-ac", String.valueOf(channels), "-i", srcPcm, "-bitexact", "-y", dstWav};
            int ret = FFmpeg.execute(cmd);
            // return codes 0 and 255 are not reported as failures
            if (ret != 0 && ret != 255) {
                String.format("convertPcmToWavByFFMpeg Command execution failed with rc=%d and the output below.", ret);
                Config.printLastCommandOutput(Log.INFO);
            }

            // Only rc 0 counts as success; 255 merely skips the output dump above and is still
            // reported as a failure, as rc.255.
            boolean success = (ret == 0);
            if (!success) {
                FileAndZipUtils.deleteRecursively(dstWav);
            }
            return new ReturnInfo(ReturnInfo.Coder.FFMPEG, success, "rc." + ret);
        }
    }

    /**
     * Result of one conversion: the coder, whether it worked, and a message; the fields are
     * public, and convertPcmToWav overwrites errMsg with the collected history.
     */
    public static class ReturnInfo {
        public Coder coder;
        public boolean success;
        public String errMsg;

        public ReturnInfo(Coder coder, boolean success, String errMsg) {
            this.coder = coder;
            this.success = success;
            this.errMsg = errMsg;
        }

        public Coder getCoder() {
            return coder;
        }

        public boolean isSuccess() {
            return success;
        }

        @Override
        public String toString() {
            return "ReturnInfo{" +
                    "coder=" + coder +
                    ", success=" + success +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }

        @c.a_2
        public enum Coder {
            /**
             * NONE marks failures raised in convertPcmToWav itself, outside any coder.
             */
            NONE,
            DEFAULT,
            RANDOM_ACCESS,
            FFMPEG,
        }
    }
}
