/*
 * Passes 16-bit little-endian PCM through unchanged while measuring the loudest sample of each
 * input buffer and reporting it to a listener. queueInput copies the input into pcmBuffer and
 * records its length in pendingSize, and getOutput hands that copy on and clears pendingSize.
 * getOutput must therefore run before the next queueInput, or the earlier copy is overwritten.
 */
package app.audio;

import androidx.media3.common.audio.AudioProcessor;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 计算 16 位 PCM 数据的峰值电平并回调监听器
 */
public class PeakMeterProcessor implements AudioProcessor {
    public PeakLevelListener listener;
    /**
     * Set by setListener, so attaching a listener switches the meter on and removing it switches
     * it off.
     */
    public boolean active = false;
    public boolean endOfStream = false; // 流是否结束
    public float currentLevel = 0.0f;
    public byte[] pcmBuffer = new byte[1024];
    public int pendingSize;
    public void setListener(PeakLevelListener listener) {
        this.listener = listener;
        active = listener != null;
    }

    @Override
    public boolean isEnded() {
        return endOfStream;
    }

    @Override
    public ByteBuffer getOutput() {
        if (pendingSize > 0) {
            ByteBuffer outputBuffer = ByteBuffer.wrap(pcmBuffer, 0, pendingSize);
            pendingSize = 0;
            return outputBuffer;
        } else {
            return ByteBuffer.allocateDirect(0); // 无数据时返回空 Buffer
        }
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        if (!inputBuffer.hasRemaining()) {
            return;
        }

        int bytesRemaining = inputBuffer.remaining();
        // After getOutput has reset pendingSize to zero, any non-empty input allocates a fresh
        // array of exactly its own size.
        if (pendingSize < bytesRemaining) {
            pendingSize = bytesRemaining;
            pcmBuffer = new byte[pendingSize]; // 更新缓冲区大小
        }

        inputBuffer.get(pcmBuffer, 0, bytesRemaining); // 将输入数据复制到pcmBuffer

        // 计算峰值
        int peak = 0;
        for (int i = 0; i < bytesRemaining; i += 2) {
            // 将两个字节（小端序）合并为一个short
            short sample = (short) ((pcmBuffer[i] & 0xFF) | (pcmBuffer[i + 1] << 8));
            // Math.abs promotes the short to int, so the sample -32768 built from the bytes 0x00,
            // 0x80 counts as 32768, and the level reaches exactly 1.0.
            peak = Math.max(peak, Math.abs(sample));
        }
        // Divides by full scale; for example, a peak of 16384 gives 0.5.
        currentLevel = peak / 32768.0f;

        // 回调监听器
        if (listener != null) {
            listener.onLevel(currentLevel);
        }
        // 标记输入Buffer已全部读取（PeakMeter 不修改数据）
        ((Buffer) inputBuffer).position(inputBuffer.limit());
    }

    @Override
    public void queueEndOfStream() {
        endOfStream = true;
    }

    @Override
    public AudioProcessor.AudioFormat configure(AudioProcessor.AudioFormat inputAudioFormat)
            throws AudioProcessor.UnhandledAudioFormatException {
        return inputAudioFormat;  // 不修改音频格式
    }

    @Override
    public void flush() {
        endOfStream = false;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void reset() {
        flush();
    }

}
