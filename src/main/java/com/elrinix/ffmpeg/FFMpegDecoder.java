/*
 * Decodes the audio file at a path into PCM through a native library, passing the target channel
 * count, sample rate and format set at construction to native_create. Use runs open, then byte or
 * float reads and optional queries of the source channel count and sample rate, then close. All
 * public methods are synchronized and share one native handle, and each native call goes through
 * RetryUtils.retry.
 */
package com.elrinix.ffmpeg;

import androidx.annotation.Keep;

import com.elrinix.decoder.PathType;

import app.triton.audio.RetryUtils;
import app.triton.audio.AudioLog;

/**
 * A wrapper for a ffmpeg-based decoder.
 */
@Keep
public class FFMpegDecoder {
  private static final String TAG = "FFMpegDecoder";
  private final PathType mPathType;
  private final String mFilePath;
  /**
   * Native decoder handle, positive only between a successful open and a close; every other method
   * refuses to use it otherwise.
   */
  private long mNativeHandle;
  private int mTargetChannelCount;
  private int mTargetSampleRate;
  /**
   * Target format code chosen by the caller: read(byte[]) works only when it is 1, and
   * read(float[]) only when it is 2.
   */
  private int mTargetFormat;

  static {
    // Runs when the class is initialised, so the native methods below are bound before any
    // instance can call them.
    System.loadLibrary("triton");
  }

  public FFMpegDecoder(PathType pathType, String filePath, int channelCount, int samplerRate,
      int format) {
    mPathType = pathType;
    mFilePath = filePath;
    mTargetChannelCount = channelCount;
    mTargetSampleRate = samplerRate;
    mTargetFormat = format;
  }

  private static native long native_create(String filePath, int channelCount, int samplerRate,
      int format);

  private static native void native_delete(long engine);

  private static native int native_get_src_channel_count(long engine);

  private static native int native_get_src_samplerate(long engine);

  private static native int native_read_float(long engine, float[] buffer);

  private static native int native_read_byte(long engine, byte[] buffer);

  /**
   * 释放
   */
  public synchronized void close() {
    // A value of zero or less means the decoder was never opened or is already closed, so a second
    // close does nothing. Resetting to 0 afterwards makes later reads return -1 and lets open
    // create a new handle.
    if (mNativeHandle > 0) {
      RetryUtils.retry(new RetryUtils.RetryAction<Void>() {
        @Override
        public Void invoke() {
          native_delete(mNativeHandle);
          return null;
        }
      }, null);
      mNativeHandle = 0;
    }
  }

  /**
   * Read PCM buffer.
   *
   * @param buf buffer to store PCM stream.
   * @return result of the native read, or -1 on error.
   */
  public synchronized int read(final byte[] buf) {
    if (mNativeHandle <= 0) {
      AudioLog.logError(TAG, "Native handle not exist!");
      return -1;
    }

    // The byte read is tied to format 1; any other target format is refused with -1 before native
    // code is touched.
    if (mTargetFormat != 1) {
      AudioLog.logError(TAG, "Illegal audio format " + mTargetFormat);
      return -1;
    }

    return RetryUtils.retry(new RetryUtils.RetryAction<Integer>() {
      @Override
      public Integer invoke() {
        return native_read_byte(mNativeHandle, buf);
      }
    }, -1);
  }

  /**
   * Read PCM buffer.
   *
   * @param buf buffer to store PCM stream.
   * @return result of the native read, or -1 on error.
   */
  public synchronized int read(final float[] buf) {
    if (mNativeHandle <= 0) {
      AudioLog.logError(TAG, "Native handle not exist!");
      return -1;
    }

    if (mTargetFormat != 2) {
      AudioLog.logError(TAG, "Illegal audio format " + mTargetFormat);
      return -1;
    }

    return RetryUtils.retry(new RetryUtils.RetryAction<Integer>() {
      @Override
      public Integer invoke() {
        return native_read_float(mNativeHandle, buf);
      }
    }, -1);
  }

  /**
   * @return original channel count
   */
  public synchronized int getSrcChannelCount() {
    if (mNativeHandle <= 0) {
      AudioLog.logError(TAG, "Native handle not exist!");
      return -1;
    }

    return RetryUtils.retry(new RetryUtils.RetryAction<Integer>() {
      @Override
      public Integer invoke() {
        return native_get_src_channel_count(mNativeHandle);
      }
    }, -1);
  }

  /**
   * @return original sample-rate
   */
  public synchronized int getSrcSampleRate() {
    if (mNativeHandle <= 0) {
      AudioLog.logError(TAG, "Native handle not exist!");
      return -1;
    }

    return RetryUtils.retry(new RetryUtils.RetryAction<Integer>() {
      @Override
      public Integer invoke() {
        return native_get_src_samplerate(mNativeHandle);
      }
    }, -1);
  }

  /**
   * 打开
   *
   * @throws FFMpegDecoderOpenException 打开失败的异常
   */
  public synchronized void open() throws FFMpegDecoderOpenException {
    // Asset paths are refused outright; only a file path is ever handed to native_create.
    if (mPathType == PathType.ASSET) {
      throw new FFMpegDecoderOpenException("Illegal pathType " + mPathType);
    }

    // When already open, calling open again keeps the existing handle instead of creating a second
    // one.
    if (mNativeHandle > 0) {
      return;
    }

    mNativeHandle = RetryUtils.retry(new RetryUtils.RetryAction<Long>() {
      @Override
      public Long invoke() {
        return native_create(mFilePath, mTargetChannelCount, mTargetSampleRate, mTargetFormat);
      }
    }, 0L);
    // RetryUtils.retry is given 0L as its second argument, and any non-positive handle counts as a
    // failure, so the instance stays unopened and the caller gets an exception.
    if (mNativeHandle <= 0) {
      AudioLog.logDebug(TAG, "Failed to create native handle");
      throw new FFMpegDecoderOpenException("Failed to create native handle");
    }
  }
}
