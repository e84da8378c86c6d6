/*
 * Changes pitch and tempo by passing PCM through a SoundTouch instance, and can discard input up
 * to a seek target. queueInput hands each buffer to SoundTouch, whose results return only through
 * the receive callback set in the constructor; onReceive stores them, and getOutput gives them out
 * once. processedFrames counts the frames taken in and drives getPositionUs, while seekTo sets the
 * frame target for later inputs. queueEndOfStream drains what SoundTouch still holds into the
 * output.
 */
package app.audio;

import androidx.media3.common.audio.AudioProcessor;

import com.elrinix.surina.soundtouch.SoundTouch;

import logging.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class SoundTouchAudioProcessor implements AudioProcessor {

    public boolean endOfStream;
    public int sampleRate = -1;
    public int channelCount = -1;

    /**
     * Counts input frames, including those dropped while seeking; getPositionUs derives the
     * reported position from it.
     */
    public long processedFrames = 0;
    public int frameSize = 4;

    public ByteBuffer outputBuffer;

    public boolean active = false;

    public boolean seeking = false;
    public long seekTargetFrame = 0;

    /**
     * Staging buffer for queueInput; because queueInput sets it back to null at the end,
     * ensureInputCapacity allocates a new direct buffer on each call.
     */
    public ByteBuffer inputBuffer = null;

    public final void ensureInputCapacity(int requiredSize) {
        if (inputBuffer == null || inputBuffer.capacity() < requiredSize) {
            inputBuffer = ByteBuffer.allocateDirect(requiredSize);
        } else {
            ((Buffer) inputBuffer).clear();
        }
    }

    public SoundTouch soundTouch;

    public SoundTouchAudioProcessor() {
        soundTouch = new SoundTouch();
        soundTouch.setReceiveCallBack(data -> onReceive(data));
        outputBuffer = ByteBuffer.allocateDirect(0);
    }

    /**
     * Replaces rather than appends to outputBuffer, flipping the copy so it reads from the start;
     * null or empty data leaves the pending output as it is.
     */
    public final void onReceive(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        this.outputBuffer = ByteBuffer.allocateDirect(data.length);
        outputBuffer.put(data);
        ((Buffer) outputBuffer).flip();
    }

    /**
     * SoundTouch gives out the samples it still holds only for a last packet, so one silent frame
     * is passed as that packet; up to one second of output comes back. Before configure there is
     * nothing to drain.
     */
    private byte[] drainSoundTouch() {
        if (sampleRate <= 0) {
            return new byte[0];
        }
        byte[] output = new byte[(int) (sampleRate * frameSize * soundTouch.getInputOutputSampleRatio())];
        int length = soundTouch.readFrames(new byte[frameSize], output, sampleRate, channelCount);
        return Arrays.copyOf(output, length);
    }


    @Override
    public boolean isActive() {
        return active;
    }


    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            seeking = false;
        }
    }


    /**
     * Any pitch or tempo change switches the processor on, so the player routes audio through it
     * instead of skipping it.
     */
    public void setPitch(float scalePitchHalfSteps) {
        active = true;
        soundTouch.setPitchSemiTones(scalePitchHalfSteps);
    }

    public void setTempo(float tempo) {
        active = true;
        soundTouch.setTempo(tempo);
    }

    @Override
    public boolean isEnded() {
        // True only after queueEndOfStream, and only once getOutput has taken the drained tail,
        // since getOutput leaves an empty buffer behind.
        return endOfStream && !outputBuffer.hasRemaining();
    }

    @Override
    public AudioFormat configure(AudioFormat inputAudioFormat)
            throws AudioProcessor.UnhandledAudioFormatException {
        sampleRate = inputAudioFormat.sampleRate;
        channelCount = inputAudioFormat.channelCount;
        frameSize = inputAudioFormat.bytesPerFrame;
        return inputAudioFormat;
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        if (!inputBuffer.hasRemaining()) {
            return;
        }
        if (seeking) {
            try {
                int dataSize = inputBuffer.remaining();
                int inputDataFrames = dataSize / frameSize;
                // A buffer that ends before the target is dropped whole, and only its frames are
                // counted.
                if (processedFrames + inputDataFrames < seekTargetFrame) {
                    processedFrames = processedFrames + inputDataFrames;
                    return;
                }
                // Byte count to drop from the front of this buffer: for a 400-frame buffer with
                // frameSize 4, processedFrames 1000 and target 1100, this is 400 bytes, and after
                // the skip processedFrames is 1100.
                final int framesToSkip = (int) ((seekTargetFrame - processedFrames) * frameSize);
                int position = inputBuffer.position() + framesToSkip;
                seeking = false;
                if (position >= 0) {
                    ((Buffer) inputBuffer).position(position);
                }
                processedFrames += framesToSkip / frameSize;
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        final int remaining = inputBuffer.remaining();
        final int limit = inputBuffer.limit();

        // Counted after any seek skip, so in the example above the 300 remaining frames take
        // processedFrames from 1100 to 1400.
        processedFrames += remaining / frameSize;
        ensureInputCapacity(remaining);
        // The parameter inputBuffer shadows the field, so the field is reached as this.inputBuffer
        // here and below.
        this.inputBuffer.put(inputBuffer);
        byte[] bytes = new byte[remaining];
        ByteBuffer input = this.inputBuffer.duplicate();
        ((Buffer) input).flip();
        input.get(bytes, 0, remaining);
        soundTouch.processFrame(bytes, sampleRate, channelCount);
        ((Buffer) inputBuffer).position(inputBuffer.limit());
        this.inputBuffer = null;
    }

    @Override
    public void queueEndOfStream() {
        endOfStream = true;
        seeking = false;
        // The tail of the track that SoundTouch still holds is handed over by getOutput.
        onReceive(drainSoundTouch());
    }

    @Override
    public ByteBuffer getOutput() {
        ByteBuffer outputBuffer = this.outputBuffer;
        // Each output is handed over once; a second call before new output arrives returns
        // EMPTY_BUFFER.
        this.outputBuffer = EMPTY_BUFFER;
        return outputBuffer;
    }


    @Override
    public void flush() {
        Logger.log("SoundTouchAudioProcessor", "seekTo flush");
        // processedFrames survives a flush; only reset zeroes it. What SoundTouch still holds is from
        // before the seek, so it is drained and dropped.
        drainSoundTouch();
        endOfStream = false;
        outputBuffer = EMPTY_BUFFER;
        inputBuffer = null;
    }

    @Override
    public void reset() {
        Logger.log("SoundTouchAudioProcessor", "seekTo reset");
        flush();
        processedFrames = 0;
    }

    public long getPositionUs() {
        if (seeking) {
            // Both branches give milliseconds: 44100 frames at 44100 Hz come out as 1000 either
            // way, and while seeking, the target is reported rather than the count.
            return seekTargetFrame * 1000L / (long) sampleRate;
        }
        return processedFrames * (long) (1000000) / sampleRate / 1000L;
    }

    public void seekTo(long positionMs) {
        synchronized (this) {
            seeking = true;
            // Converts milliseconds to frames, for example 2500 ms at 44100 Hz gives 110250; this
            // needs configure to have set sampleRate, which starts at -1.
            seekTargetFrame = (long) (sampleRate) * positionMs / 1000L;
            Logger.log("SoundTouchAudioProcessor", "handleSeek,positionMs:" + positionMs + "---sampleRateHz:" + sampleRate + "--targetFramePosition:" + seekTargetFrame);
        }
    }
}
