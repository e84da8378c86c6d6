/*
 * Converts PCM between channel counts and sample rates through a native resampler created in the
 * constructor. A failed creation is only logged there; open is where it surfaces as an exception,
 * while resample just returns 0. The stored ratio of input to output samples per second sizes
 * output buffers. The two resample overloads check the format code (1 for byte, 2 for float)
 * before handing whole frames to native code.
 */
package com.elrinix.ffmpeg;

import androidx.annotation.Keep;

import app.triton.audio.RetryUtils;
import app.triton.audio.AudioLog;

/**
 * A wrapper for a ffmpeg-based resampler.
 */
@Keep
public class FFMpegResampler {
  private static final String TAG = "FFMpegResampler";
  private int mSrcChannelCount;
  private long mNativeHandle;
  /**
   * Input channels times rate over output channels times rate; for example, 2 × 44100 in and 1 ×
   * 22050 out gives 88200 / 22050 = 4.0.
   */
  private float mInputOutputRatio;
  private int mAudioFormat;

  static {
    System.loadLibrary("triton");
  }

  private static native long native_create(int audioFormat, int inChannelCount, int inSampleRate,
      int outChannelCount, int outSampleRate);

  private static native void native_destroy(long stream);

  private static native int native_resample_byte(long stream, byte[] inputData, int inFrameLen,
      byte[] out);

  private static native int native_resample_float(long stream, float[] inputData, int inFrameLen,
      float[] out);

  public FFMpegResampler(int audioFormat, int inputChannelCount, int inputSampleRate,
      int outputChannelCount, int outputSampleRate) {
    mNativeHandle =
        RetryUtils.retry(new RetryUtils.RetryAction<Long>() {
          @Override
          public Long invoke() {
            return native_create(audioFormat, inputChannelCount, inputSampleRate, outputChannelCount, outputSampleRate);
          }
        }, 0L);

    if (mNativeHandle <= 0) {
      AudioLog.logDebug(TAG, "Failed to create native handler!");
    }

    mAudioFormat = audioFormat;
    mSrcChannelCount = inputChannelCount;
    mInputOutputRatio =
        (float) (inputChannelCount * inputSampleRate) / (outputChannelCount * outputSampleRate);
  }

  /**
   * 释放
   */
  public void close() {
    // Resetting the handle makes close repeatable and makes both resample overloads return 0
    // afterwards.
    if (mNativeHandle > 0) {
      RetryUtils.retry(new RetryUtils.RetryAction<Void>() {
        @Override
        public Void invoke() {
          native_destroy(mNativeHandle);
          return null;
        }
      }, null);

      mNativeHandle = 0;
    }
  }

  /**
   * Return input bytes-count vs output bytes-count ratio.
   * i.e. 48000 * 2 / (44100 * 2) = 1.088
   *
   * @return ratio
   */
  public float getInputOutputRatio() {
    return mInputOutputRatio;
  }

  /**
   * Get minimum output buffer size from minimum audio buffer size.
   */
  public int getMinOutputBufferSize(int minimumAudioBufferSize) {
    // Divides the input size by the ratio, truncates, then adds half again as headroom: 4096 with
    // a ratio of 4.0 gives 1024, then 1536.
    return (int) ((int) (minimumAudioBufferSize / mInputOutputRatio) * 1.5f);
  }

  public void open() throws FFMpegResamplerOpenException {
    if (mNativeHandle <= 0) {
      throw new FFMpegResamplerOpenException("Failed to create native handle");
    }
  }

  /**
   * Resample 16-bit PCM data.
   */
  public int resample(final byte[] inputData, final byte[] out) {
    if (mNativeHandle <= 0) {
      return 0;
    }

    if (mAudioFormat != 1) {
      AudioLog.logError(TAG, "Illegal audio format " + mAudioFormat + ", need 1");
      return 0;
    }

    // Bytes per input frame at 16 bits per sample: stereo gives 2 × 16 / 8 = 4, so a 4096-byte
    // input is 1024 frames and a 4098-byte input is rejected.
    int singleFrameSize = mSrcChannelCount * 16 / 8;
    if (inputData.length % singleFrameSize != 0) {
      AudioLog.logError(TAG, "Illegal inputData length " + inputData.length + ", must be multiple of " + singleFrameSize);
      return 0;
    }

    final int inFrameLen = inputData.length / singleFrameSize;
    return RetryUtils.retry(new RetryUtils.RetryAction<Integer>() {
      @Override
      public Integer invoke() {
        return native_resample_byte(mNativeHandle, inputData, inFrameLen, out);
      }
    }, 0);
  }

  /**
   * Resample data.
   */
  public int resample(final float[] inputData, final float[] out) {
    if (mNativeHandle <= 0) {
      return 0;
    }

    if (mAudioFormat != 2) {
      AudioLog.logError(TAG, "Illegal audio format " + mAudioFormat + ", need 2");
      return 0;
    }

    // The native side is given frames, not samples: 1024 floats of stereo input are 512 frames.
    final int inFrameLen = inputData.length / mSrcChannelCount;
    return RetryUtils.retry(new RetryUtils.RetryAction<Integer>() {
      @Override
      public Integer invoke() {
        return native_resample_float(mNativeHandle, inputData, inFrameLen, out);
      }
    }, 0);
  }
}
