/*
 * Treats PCM-to-WAV conversion as a format check. validateFormat runs the conversion itself from
 * fromPath to targetPath, and isFormatSupported reduces the result to its success flag.
 */
package audio;

import com.evnofen.aimusic.base.xlib.audio.AudioFormatUtil;

@Deprecated
public class AudioFormatHelper {
    public static boolean isFormatSupported( final String fromPath, final String targetPath, final int channels, final int sampleRate, final int bitsPerSample) {
        // Calling this performs the full conversion, not a dry check.
        final AudioFormatUtil.ReturnInfo result = validateFormat(fromPath, targetPath, channels, sampleRate, bitsPerSample);
        return result.isSuccess();
    }

    public static AudioFormatUtil.ReturnInfo validateFormat( final String fromPath, final String targetPath, final int channels, final int sampleRate, final int bitsPerSample) {
        return AudioFormatUtil.convertPcmToWav(fromPath, targetPath, channels, sampleRate, bitsPerSample);
    }
}
