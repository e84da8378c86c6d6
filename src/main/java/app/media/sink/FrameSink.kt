/*
 * Contract for consumers that take video frames, media format changes that may be null, and a
 * final release.
 */
package app.media.sink

import android.media.MediaFormat
import app.media.VideoFrame

interface FrameSink {
    fun onFrame(frame: VideoFrame)
    fun onFormatChanged(mediaFormat: MediaFormat?)
    fun release()
}
