/*
 * Compresses byte arrays to GZIP and inflates GZIP data back to bytes or a UTF-8 string, entirely
 * in memory. Failures are logged or printed and reported through the return value instead of being
 * thrown.
 */
package com.evnofen.aimusic.utils;

import app.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
    /**
     * If writing fails, the exception is logged and the bytes already in os are still returned. A
     * failure can therefore yield a truncated stream rather than null. Null comes back only when
     * os was never created.
     */
    public static byte[] gzipCompress(byte[] data) {
        GZIPOutputStream gos = null;
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(os);
            gos.write(data);
            gos.flush();
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            IoUtils.close(gos);
        }
        // Bytes are taken only after gos is passed to IoUtils.close. GZIPOutputStream writes
        // its trailer on finish or close, and flush alone leaves it out.
        if (os != null) {
            try {
                return os.toByteArray();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        return null;
    }


    /**
     * Alias for gzipCompress with identical results.
     */
    public static byte[] gzipByte(byte[] data) {
        return gzipCompress(data);
    }

    /**
     * Null or empty input returns null without decoding. Data that is not GZIP makes the
     * GZIPInputStream constructor throw, which is printed and also returns null. The output is
     * decoded as UTF-8, and malformed sequences are replaced rather than rejected.
     */
    public static String gzipDecompressToString(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        InputStream inflater = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayInputStream = new ByteArrayInputStream(data);
            inflater = new GZIPInputStream(byteArrayInputStream);
            int readBytes = -1;
            byte[] buff = new byte[1024];
            while (true) {
                // Reads in 1 KiB chunks until -1. The output buffer grows as needed, so the whole
                // inflated result is held in memory.
                readBytes = inflater.read(buff);
                if (readBytes == -1) {
                    break;
                }
                byteArrayOutputStream.write(buff, 0, readBytes);
            }
            byte[] ds = byteArrayOutputStream.toByteArray();
            return new String(ds, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // Closing the byte-array streams has no effect, so only closing inflater releases its
            // native Inflater.
            IoUtils.close(byteArrayInputStream);
            IoUtils.close(byteArrayOutputStream);
            IoUtils.close(inflater);
        }
    }

    /**
     * Same steps as gzipDecompressToString, but returns the raw inflated bytes. Null again means
     * empty input or a failure.
     */
    public static byte[] gzipDecompress(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        InputStream inflater = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayInputStream = new ByteArrayInputStream(data);
            inflater = new GZIPInputStream(byteArrayInputStream);
            int readBytes = -1;
            byte[] buff = new byte[1024];
            while (true) {
                readBytes = inflater.read(buff);
                if (readBytes == -1) {
                    break;
                }
                byteArrayOutputStream.write(buff, 0, readBytes);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            IoUtils.close(byteArrayInputStream);
            IoUtils.close(byteArrayOutputStream);
            IoUtils.close(inflater);
        }
    }
}
