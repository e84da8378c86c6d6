/*
 * Decides whether a path or stream holds a WAV file by reading up to 44 bytes and matching RIFF at
 * offset 0 and WAVE at offset 8, ignoring case. isWavFilePath first rejects blank paths and files
 * under 44 bytes, then opens the file and closes it quietly. Any exception makes both methods
 * return false.
 */
package com.elrinix.xlib.audio;

import com.evnofen.aimusic.utils.StringUtils2;

import java.io.FileInputStream;
import java.io.InputStream;

import com.evnofen.aimusic.utils.FileUtils;
import app.util.IoUtils;
import logging.ErrorLogger;

/**
 * Wav文件检查器
 */
public final class WavFileChecker {

  public final static int WAV_HEADER_SIZES_IN_BYTE = 44;  // wave格式头部字节数


  public static boolean isWavFilePath(String pathName) {
    if (StringUtils2.isBlank(pathName)) {
      return false;
    }
    long fileSize = FileUtils.getFileSize(pathName);
    if (fileSize < WAV_HEADER_SIZES_IN_BYTE) {
      return false;
    }

    boolean result = false;
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(pathName);
      result = hasWavHeader(fis);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      IoUtils.closeQuietly(fis);
    }

    return result;
  }

  public static boolean hasWavHeader(InputStream fis) {
    ErrorLogger.logEntry("isWavFile");
    if (fis == null) {
      return false;
    }

    boolean result = false;
    try {
      byte[] bytes = new byte[WAV_HEADER_SIZES_IN_BYTE];
      // Only one read call is made, and bytes it leaves unfilled stay zero, so a short read cannot
      // match the tags.
      fis.read(bytes);
      // Bytes 0 to 3 must read RIFF and bytes 8 to 11 must read WAVE; bytes 4 to 7 are not
      // checked.
      result = "RIFF".equalsIgnoreCase(new String(bytes, 0, 4, "UTF-8"));
      if (result) {
        result = "WAVE"
            .equalsIgnoreCase(new String(bytes, 8, 4, "UTF-8"));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }
}
