package video;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer2.j1_2;

import decoder.DecoderCounters;
import decoder.DecoderReuseEvaluation;
import util.Assertions;
import util.Util;

/** A listener for video rendering information. */
public interface VideoListener {

  /**
   * Called when a video decoder is created.
   *
   * @param decoderName The name of the decoder.
   */
  default void onDecoderCreated(String decoderName) {
  }

  /**
   * Called when a video decoder is initialized.
   *
   * @param decoderName The decoder that was initialized.
   * @param initializedTimestampMs {@link SystemClock#elapsedRealtime()} when initialization
   *     finished.
   * @param initializationDurationMs The time taken to initialize the decoder in ms.
   */
  default void onDecoderInitialized(
      String decoderName, long initializedTimestampMs, long initializationDurationMs) {}

  /** Called when a video error occurred. */
  default void onVideoError(Exception error) {}

  /**
   * Called when frames have been dropped.
   *
   * @param count The number of dropped frames.
   * @param elapsedMs The elapsed time in milliseconds.
   */
  default void onDroppedFrames(int count, long elapsedMs) {}

  /**
   * Called when the first frame has been rendered.
   *
   * @param output The output to which the frame has been rendered.
   * @param renderTimeMs {@link SystemClock#elapsedRealtime()} when the frame was rendered.
   */
  default void onRenderedFirstFrame(Object output, long renderTimeMs) {}

  /**
   * Called with the accumulated frame processing offset.
   *
   * @param totalProcessingOffsetUs The total processing offset in microseconds.
   * @param frameCount The number of frames included in the {@code totalProcessingOffsetUs}.
   */
  default void onFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount) {}

  /**
   * Called when the size of the video changes.
   *
   * @param videoSize The new size of the video.
   */
  default void onVideoSizeChanged(VideoSize videoSize) {}

  /**
   * Called when a decoder input format is read.
   *
   * @param format The new format.
   * @param decoderReuseEvaluation The result of the decoder reuse evaluation, may be null.
   */
  default void onVideoInputFormatChanged(
      j1_2 format, DecoderReuseEvaluation decoderReuseEvaluation) {
    // Do nothing.
  }

  /** Called when the renderer is enabled. */
  default void onVideoEnabled(DecoderCounters counters) {}

  /** Called when the renderer is disabled. */
  default void onVideoDisabled(DecoderCounters counters) {}

  /**
   * @deprecated Use {@link #onVideoInputFormatChanged(j1_2, DecoderReuseEvaluation)}.
   */
  @Deprecated
  default void onVideoInputFormatChangedLegacy(j1_2 format) {}

  /** Dispatches events to a {@link VideoListener}. */
  final class VideoEventDispatcher {

    /**
     * Null exactly when listener is null, so every dispatch method is a no-op for a dispatcher
     * built without a listener.
     */
    public final Handler handler;
    public final VideoListener listener;

    public VideoEventDispatcher(Handler handler, VideoListener listener) {
      // A handler is required only when a listener is given. Without a listener the handler is
      // forced to null, so a null handler is accepted then.
      this.handler = listener != null ? Assertions.checkNotNull(handler) : null;
      this.listener = listener;
    }

    /**
     * Each dispatch method posts to the handler, so the listener is called on the handler's
     * thread. Events posted from one thread arrive in the order they were posted.
     */
    public void dispatchRenderedFirstFrame(Object output) {
      if (handler != null) {
        // Read on the calling thread before posting, so the reported time is when the frame was
        // rendered, not when the handler got to the event.
        long renderTimeMs = SystemClock.elapsedRealtime();
        handler.post(() -> notifyRenderedFirstFrame(output, renderTimeMs));
      }
    }

    public void dispatchFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount) {
      if (handler != null) {
        handler.post(() -> notifyFrameProcessingOffset(totalProcessingOffsetUs, frameCount));
      }
    }

    public void dispatchVideoError(Exception error) {
      if (handler != null) {
        handler.post(() -> notifyVideoError(error));
      }
    }

    public void dispatchVideoSizeChanged(VideoSize videoSize) {
      if (handler != null) {
        handler.post(() -> notifyVideoSizeChanged(videoSize));
      }
    }

    public void dispatchDecoderInitialized(
        String decoderName, long initializedTimestampMs, long initializationDurationMs) {
      if (handler != null) {
        handler.post(
            () ->
                notifyDecoderInitialized(
                    decoderName, initializedTimestampMs, initializationDurationMs));
      }
    }

    public void dispatchDecoderCreated(String decoderName) {
      if (handler != null) {
        handler.post(() -> notifyDecoderCreated(decoderName));
      }
    }

    public void dispatchVideoEnabled(DecoderCounters counters) {
      // Runs on the dispatching thread before the counters go to the handler's thread.
      // notifyVideoEnabled calls it again on delivery.
      counters.ensureUpdated();
      if (handler != null) {
        handler.post(() -> notifyVideoEnabled(counters));
      }
    }

    public void dispatchDroppedFrames(int count, long elapsedMs) {
      if (handler != null) {
        handler.post(() -> notifyDroppedFrames(count, elapsedMs));
      }
    }

    public void dispatchVideoDisabled(DecoderCounters counters) {
      counters.ensureUpdated();
      if (handler != null) {
        handler.post(() -> notifyVideoDisabled(counters));
      }
    }

    public void dispatchVideoInputFormatChanged(
        j1_2 format, DecoderReuseEvaluation decoderReuseEvaluation) {
      if (handler != null) {
        handler.post(() -> notifyVideoInputFormatChanged(format, decoderReuseEvaluation));
      }
    }

    /**
     * The notify methods call the listener directly on the current thread and assume a non-null
     * listener. The dispatch methods only reach them when a listener was given.
     */
    public final void notifyDecoderInitialized(
        String decoderName, long initializedTimestampMs, long initializationDurationMs) {
      Util.castNonNull(listener)
          .onDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
    }

    public final void notifyDecoderCreated(String decoderName) {
      Util.castNonNull(listener).onDecoderCreated(decoderName);
    }

    public final void notifyVideoEnabled(DecoderCounters counters) {
      counters.ensureUpdated();
      Util.castNonNull(listener).onVideoEnabled(counters);
    }

    public final void notifyDroppedFrames(int count, long elapsedMs) {
      Util.castNonNull(listener).onDroppedFrames(count, elapsedMs);
    }

    public final void notifyVideoDisabled(DecoderCounters counters) {
      counters.ensureUpdated();
      Util.castNonNull(listener).onVideoDisabled(counters);
    }

    public final void notifyVideoInputFormatChanged(
        j1_2 format, DecoderReuseEvaluation decoderReuseEvaluation) {
      // The deprecated callback is called first, then the new one, so a listener overriding either
      // form still sees every format change.
      Util.castNonNull(listener).onVideoInputFormatChangedLegacy(format);
      Util.castNonNull(listener).onVideoInputFormatChanged(format, decoderReuseEvaluation);
    }

    public final void notifyRenderedFirstFrame(Object output, long renderTimeMs) {
      Util.castNonNull(listener).onRenderedFirstFrame(output, renderTimeMs);
    }

    public final void notifyFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount) {
      Util.castNonNull(listener).onFrameProcessingOffset(totalProcessingOffsetUs, frameCount);
    }

    public final void notifyVideoError(Exception error) {
      Util.castNonNull(listener).onVideoError(error);
    }

    public final void notifyVideoSizeChanged(VideoSize videoSize) {
      Util.castNonNull(listener).onVideoSizeChanged(videoSize);
    }
  }
}
