// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg): receives FFmpeg's log lines.
package com.arthenica.mobileffmpeg;

public interface LogCallback {

    void apply(LogMessage message);
}
