/*
 * Builds an MP4 recording from frames drawn with OpenGL. prepare configures the codec, wraps its
 * input surface in an EGL window surface, starts the codec and opens the muxer, so it must run
 * before any other call. For each frame the caller makes the surface current, draws, sets the
 * timestamp, swaps buffers and then calls drainEncoder(false). The muxer gets its single track and
 * starts only when the codec reports its output format, so trackIndex and muxerStarted are shared
 * state between drainEncoder and release. release drains to end of stream before stopping and
 * freeing the parts.
 */
package encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLContext;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import app.render.EglCore;
import app.render.WindowSurface;

/**
 * H.264 encoder fed through an EGL surface that shares the preview's GL context, written to an
 * MP4 file. Frames are drawn on the caller's thread between makeCurrent and swapBuffers.
 */
public class MovieEncoder {
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Value of KEY_I_FRAME_INTERVAL, which is in seconds, so a key frame comes about once a
     * second.
     */
    private static final int IFRAME_INTERVAL = 1;
    /**
     * Each dequeueOutputBuffer call waits at most 10000 microseconds, that is 10 ms, for output.
     */
    private static final int TIMEOUT_US = 10000;

    private EglCore eglCore;
    private WindowSurface inputSurface;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Stays -1 until the codec's output format is known and the track is added.
     */
    private int trackIndex = -1;
    /**
     * Guards writeSampleData and muxer.stop, which both need a started muxer.
     */
    private boolean muxerStarted;

    /**
     * rotation only becomes the muxer's orientation hint, so pixels are not turned; bitRate and
     * frameRate go into the codec format.
     */
    public static class EncoderConfig {
        final File outputFile;
        final int width;
        final int height;
        final int bitRate;
        final EGLContext eglContext;
        final int rotation;
        final int frameRate;

        public EncoderConfig(File outputFile, int width, int height, int bitRate, EGLContext eglContext,
                             int rotation, int frameRate) {
            this.outputFile = outputFile;
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.eglContext = eglContext;
            this.rotation = rotation;
            this.frameRate = frameRate;
        }
    }

    public void prepare(EncoderConfig config) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, config.width, config.height);
        // Surface color format means input comes from a Surface, not from byte buffers, which is
        // why there is no input-buffer code.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, config.frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        eglCore = new EglCore(config.eglContext, EglCore.FLAG_RECORDABLE);
        // MediaCodec requires createInputSurface after configure and before start, so this order
        // must hold.
        inputSurface = new WindowSurface(eglCore, encoder.createInputSurface());
        encoder.start();

        // The muxer cannot start yet, because addTrack needs the codec's output format, which is
        // known only at INFO_OUTPUT_FORMAT_CHANGED.
        muxer = new MediaMuxer(config.outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        muxer.setOrientationHint(config.rotation);
        // Resetting lets a prepare after release begin with no track.
        trackIndex = -1;
        muxerStarted = false;
    }

    public void makeCurrent() {
        inputSurface.makeCurrent();
    }

    public void setPresentationTime(long nsecs) {
        inputSurface.setPresentationTime(nsecs);
    }

    public void swapBuffers() {
        inputSurface.swapBuffers();
    }

    /**
     * Moves everything the encoder has produced into the muxer. With endOfStream the input is
     * closed first and the call waits for the end-of-stream buffer.
     */
    public void drainEncoder(boolean endOfStream) {
        if (endOfStream) {
            encoder.signalEndOfInputStream();
        }
        while (true) {
            int status = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            // Without endOfStream, 10 ms with no output ends the drain so drawing can go on; with
            // it the loop keeps polling until the end-of-stream buffer.
            if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    break;
                }
            } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                muxerStarted = true;
            } else if (status >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(status);
                // Codec config data is already in the output format given to addTrack, so its size
                // is set to 0 to skip writing it while the buffer is still released.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                // Output that comes before the muxer has started is dropped.
                if (bufferInfo.size != 0 && muxerStarted && data != null) {
                    // Limits the write to the valid bytes; for example offset 0 and size 4096 give
                    // position 0 and limit 4096.
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                // The buffer must go back to the codec, or it runs out of output buffers; false
                // means it is not rendered.
                encoder.releaseOutputBuffer(status, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Finishes the file: drains to end of stream, then stops and frees the codec, muxer and EGL
     * surface. Safe to call more than once.
     */
    public void release() {
        // The codec is drained and stopped before the muxer stops so the last samples reach the
        // file; caught exceptions still let every part be freed.
        if (encoder != null) {
            try {
                drainEncoder(true);
                encoder.stop();
            } catch (Exception ignored) {
            }
            encoder.release();
            encoder = null;
        }
        if (muxer != null) {
            try {
                if (muxerStarted) {
                    muxer.stop();
                }
            } catch (Exception ignored) {
            }
            muxer.release();
            muxer = null;
            muxerStarted = false;
        }
        // The window surface is freed before the EglCore it was made from.
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }
}
