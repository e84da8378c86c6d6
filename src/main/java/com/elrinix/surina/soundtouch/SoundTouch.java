/*
 * Wraps one tempo/pitch engine instance identified by a long handle. The constructor obtains the
 * handle, the public setters and processing methods pass it to private handle-taking counterparts,
 * and close releases it and sets it to 0, so no call should follow close. Most engine calls go
 * through RetryUtils.retry. readFrames feeds a PCM buffer to the engine in chunks of at most 8192
 * bytes and copies each chunk's output into the caller's array, while processFrame also hands this
 * object to the engine, and onReceiveSamples forwards bytes to the callback set with
 * setReceiveCallBack.
 */
package com.elrinix.surina.soundtouch;

import android.os.SystemClock;

import app.triton.audio.RetryUtils;

import androidx.annotation.Keep;

/**
 * The tempo/pitch engine calls go to SoundTouchStandIn while the triton library is not here.
 */
@Keep
public final class SoundTouch {
    
	private static final String TAG = "SoundTouch";

	private static final int AUDIO_READ_BUFFER_SIZE = 8192;
	
	private ReceiveCallback receiveCallBack;
	
	/**
	 * Running total of bytes seen by onReceiveSamples.
	 */
	int count = 0;

	public interface ReceiveCallback {
		public void onReceive(byte[] array);
	}
	
	// 实例地址
    long handle = 0;

	// The triton library is not in the repo; the native calls run in SoundTouchStandIn (stubs).

	public static String getErrorString() { return SoundTouchStandIn.getErrorString(); }

	public static String getVersionString() { return SoundTouchStandIn.getVersionString(); }

	private static long newInstance() { return SoundTouchStandIn.newInstance(); }

	private void deleteInstance(long handle) { SoundTouchStandIn.deleteInstance(handle); }

	private void setSampleRate(long handle, int sampleRate) { SoundTouchStandIn.setSampleRate(handle, sampleRate); }

	// 设置通道数
	private void setChannelCount(long handle, int numChannels) { SoundTouchStandIn.setChannelCount(handle, numChannels); }

	// 设置音调
	private void setPitch(long handle, float pitch) { SoundTouchStandIn.setPitch(handle, pitch); }

	private void setPitchSemiTones(long handle, float pitch) { SoundTouchStandIn.setPitchSemiTones(handle, pitch); }
	
	// 速率越大，声音时间越短
	private void setSpeed(long handle, float speed) { SoundTouchStandIn.setSpeed(handle, speed); }
	
	// 速率越大，声音时间越短
	private void setTempo(long handle, float tempo) { SoundTouchStandIn.setTempo(handle, tempo); }
	
	// 转换文件
	private int processFile(long handle, String inputFile, String outputFile) { return SoundTouchStandIn.processFile(handle, inputFile, outputFile); }
	
	// 转换帧
	private int processFrame(long handle, byte[] input, int offset, int count) { return SoundTouchStandIn.processFrame(this, handle, input, offset, count); }
	
	private int readFrames(long handle, byte[] input, byte[] output, int offset, int count, boolean isLast) { return SoundTouchStandIn.readFrames(handle, input, output, offset, count, isLast); }
	
	public void onReceiveSamples(byte[] array) {
		// receiveCallBack must be set before samples arrive; if it is null, the callback call
		// below throws NullPointerException.
		count += array.length;
		new StringBuilder().append("receiveSamples=").append(array.length).append(" count=").append(count);
	
		receiveCallBack.onReceive(array);
	}
	
	/**
	 * 获取 输入：输出 的采样比率（每秒采样数）
	 * @param handle SoundTouch指针引用
	 * @return float
	 */
    private float getInputOutputSampleRatio(long handle) { return SoundTouchStandIn.getInputOutputSampleRatio(handle); }

	public void setReceiveCallBack(ReceiveCallback callback) {
		this.receiveCallBack = callback;
	}

	public SoundTouch() { //constructor
		handle = RetryUtils.retry(new RetryUtils.RetryAction<Long>() {
			@Override
			public Long invoke() {
				return newInstance();
			}
		}, 0L);
	}

	/**
	 * 关闭当前SoundTouch实例，表示不再使用，设置实例地址为空；
	 */
	public void close() {
		RetryUtils.retry(new RetryUtils.RetryAction<Void>() {
			@Override
			public Void invoke() {
				deleteInstance(handle);
				return null;
			}
		}, null);
		// Zeroed after deletion so later calls no longer carry the released handle.
		handle = 0;
	}

	public int processFile(final String inputFile, final String outputFile) {
		return processFile(handle, inputFile, outputFile);
	}
	
	public int processFrame(final byte[] input, int offset, int count) {
		return processFrame(handle, input, offset, count);
	}

	/**
	 * inputData - 输入的pcm buffer
	 * outputData - 输出的音频数据buffer
	 *
	 * 返回结果表示写入输出数据的字节数。
	 */
	public int readFrames(final byte[] inputData, final byte[] outputData, final int offset, final int count) {
		if (inputData == null || outputData == null) {
			return 0;
		}

		// Expected output size is input length times the engine's input:output ratio. Example:
		// 20000 input bytes at ratio 0.5 expects 10000. A smaller outputData does not stop
		// processing, because writes are clamped below.
		int optimalOutLen = (int) (inputData.length * getInputOutputSampleRatio());
		if (outputData.length < optimalOutLen) {
			new StringBuilder().append("readFrames WARN, outBuffer size not enough, expect:").append(optimalOutLen)
					.append(", actual:").append(outputData.length);
		}

		long t1 = SystemClock.elapsedRealtime();
		int readPos = 0;
		int posLimit = inputData.length;
		byte[] readBuf = new byte[AUDIO_READ_BUFFER_SIZE];
		// Per-chunk scratch output, four times the scaled chunk size. At ratio 1.5 this is 8192 *
		// 1.5 * 4 = 49152 bytes, and this array, not outputData, is what the engine call receives.
		int outDefSize = (int)(AUDIO_READ_BUFFER_SIZE * getInputOutputSampleRatio() * 4);
		byte[] outData = new byte[outDefSize];
		int retPos = 0;
		new StringBuilder().append("readFrames START inOutRatio:").append(getInputOutputSampleRatio())
				.append(", inputBytes:").append(inputData.length).append(", inputBufSize:").append(AUDIO_READ_BUFFER_SIZE)
				.append(", outBufSize:").append(outDefSize);
		do {
			byte[] buf;
			// len is the size of the next chunk, computed from the 8192 limit and the bytes still
			// unread (posLimit - readPos).
			int len = AudioUtilsHolder.readLen(AUDIO_READ_BUFFER_SIZE, 0, posLimit - readPos);
			if (len > 0) {
				// A short chunk gets an array of exactly len bytes, so its length matches the
				// copied data; full chunks reuse readBuf.
				if (len < AUDIO_READ_BUFFER_SIZE) {
					buf = new byte[len];
				} else {
					buf = readBuf;
				}

				// True when 8192 or fewer bytes remain, for example 3000, marking this chunk as
				// the last one for the engine.
				boolean isFinishing = posLimit - readPos <= AUDIO_READ_BUFFER_SIZE; // 是否已最后一包数据了
				System.arraycopy(inputData, readPos, buf, 0, len);

				int retBytes = RetryUtils.retry(new RetryUtils.RetryAction<Integer>() {
					@Override
					public Integer invoke() {
						// offset and count go unchanged to every chunk's call. buf, outData and
						// isFinishing are each assigned once, which the anonymous class needs in
						// order to capture them.
						return readFrames(handle, buf, outData, offset, count, isFinishing);
					}
				}, -1);
				// Any negative result ends the loop, and the bytes already written are still
				// returned.
				if (retBytes < 0) {
					new StringBuilder().append("readFrames native read failed, ret:").append(retBytes)
							.append(", readPos:").append(readPos);
					break;
				}
				int maxWriteLen = outputData.length - retPos;
				// Stops once outputData is full, even when input remains.
				if (maxWriteLen <= 0) {
					break;
				}

				if (retBytes > maxWriteLen) {
					new StringBuilder().append("readFrames outputData space not enough. remain size:").append(maxWriteLen)
							.append(", retBytes:").append(retBytes);
					// Engine output beyond the free space is dropped, not carried over to the next
					// chunk.
					retBytes = maxWriteLen;
				}
				System.arraycopy(outData, 0, outputData, retPos, retBytes);

				// readPos advances by the whole chunk however many output bytes were kept.
				readPos += len;
				retPos += retBytes;
			} else {
				new StringBuilder().append("readFrames, readPos over limit. pos:").append(retPos).append(", limit:")
						.append(posLimit);
				break;
			}
		} while (readPos < posLimit);
		long t2 = SystemClock.elapsedRealtime();
		new StringBuilder().append("readFrames END cost ").append(t2 - t1).append("ms, readPos:").append(readPos)
				.append(", writePos:").append(retPos).append(", calInOutRatio:").append((float) retPos / readPos);

		// Count of bytes written to outputData from index 0, never more than outputData.length.
		return retPos;
	}

	/**
	 * setPitch, setPitchSemiTones, setSpeed and setTempo each forward one value to the engine for
	 * the current handle through retry and return nothing.
	 */
	public void setPitch(final float pitch) {
		RetryUtils.retry(new RetryUtils.RetryAction<Void>() {
			@Override
			public Void invoke() {
				setPitch(handle, pitch);
				return null;
			}
		}, null);
	}

	public void setPitchSemiTones(final float pitch) {
		RetryUtils.retry(new RetryUtils.RetryAction<Void>() {
			@Override
			public Void invoke() {
				setPitchSemiTones(handle, pitch);
				return null;
			}
		}, null);
	}

	public void setSpeed(final float speed) {
		RetryUtils.retry(new RetryUtils.RetryAction<Void>() {
			@Override
			public Void invoke() {
				setSpeed(handle, speed);
				return null;
			}
		}, null);
	}

	public void setTempo(final float tempo) {
		RetryUtils.retry(new RetryUtils.RetryAction<Void>() {
			@Override
			public Void invoke() {
				setTempo(handle, tempo);
				return null;
			}
		}, null);
	}

	public float getInputOutputSampleRatio() {
		// readFrames calls this three times per run, and each call is a separate engine query made
		// through retry, with 1.0f as retry's second argument.
		return RetryUtils.retry(new RetryUtils.RetryAction<Float>() {
			@Override
			public Float invoke() {
				return getInputOutputSampleRatio(handle);
			}
		}, 1.0f);
	}
}
