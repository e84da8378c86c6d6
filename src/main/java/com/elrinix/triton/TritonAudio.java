/*
 * Static entry point for audio setup that reads device output properties from AudioManager.
 * getDefaultAudioConfig builds an AudioConfig with the device output sample rate, or 48000 when it
 * can't be read. setupDefaultStreamValues pushes sample rate and frames per buffer to the engine
 * and reports both as the df_audio_cfg stat. Permission lists come from PermissionUtils, and the
 * latency queries share one lazily created TritonLatencyDetector that works in milliseconds.
 */
package com.elrinix.triton;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.Keep;

import com.elrinix.triton.common.AudioConfig;
import com.elrinix.triton.stat.TritonStat;

import app.triton.audio.AudioLog;
import app.triton.audio.MapUtils;
import app.triton.audio.PermissionUtils;
import app.triton.audio.RetryUtils;

import statistics.StatDelegate;

@Keep
public class TritonAudio {
    private static final String TAG = "app_triton_audio";

    /**
     * Built by the first latency call with that call's Context; Contexts passed later are not
     * used.
     */
    private static TritonLatencyDetector sTritonLatencyDetector;

    private TritonAudio() {}

    // The triton library is not in the repo; the native calls run in TritonAudioStandIn (stubs).

    private static final String BRAND_VIVO = "vivo";
    private static final String BRAND_XIAOMI = "xiaomi";

    public enum CompatibleLevel {
        NOT_RECOMMEND,
        COMPATIBLE_MODE,
        RUN_WELL,
    }

    /**
     * Fixed config that skips the device query made by getDefaultAudioConfig.
     */
    public static final AudioConfig DEFAULT_AUDIO_CONFIG = new AudioConfig(2, 48000, AudioConfig.Format.PCM_16);

    public static AudioConfig getDefaultAudioConfig(Context context) {
        int defaultSampleRate = 48000;
        try {
            AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            // getProperty may return null or a non-number; parseInt then throws, the catch logs
            // it, and 48000 is kept.
            String sampleRateStr = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            defaultSampleRate = Integer.parseInt(sampleRateStr);
        } catch (Throwable tr) {
            AudioLog.logDebug(TAG, "getDefaultAudioConfig cause ex:" + tr);
        }
        return new AudioConfig(2, defaultSampleRate, AudioConfig.Format.PCM_16);
    }

    /**
     * This and setStatDelegate install process-wide listeners in AudioLog and TritonStat.
     */
    public static void setLogDelegate(AudioLog.LogListener listener) {
        AudioLog.setLogListener(listener);
    }

    public static void setStatDelegate(StatDelegate listener) {
        TritonStat.setStatDelegate(listener);
    }

    private static void native_setDefaultAudioConfig(int sampleRate, int framesPerBurst) { TritonAudioStandIn.native_setDefaultAudioConfig(sampleRate, framesPerBurst); }

    public static void setupDefaultStreamValues(Context context) {
        int sampleRate = 0;
        String sampleRateStr = "unknown";
        int framesPerBurst = 0;
        String framesPerBurstStr = "unknown";
        try {
            AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            sampleRateStr = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            // If this parse fails, frames per buffer is never read and the engine is not
            // configured.
            sampleRate = Integer.parseInt(sampleRateStr);
            framesPerBurstStr = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            framesPerBurst = Integer.parseInt(framesPerBurstStr);

            // Final copies are needed because the anonymous RetryAction can only capture
            // effectively final locals, and both values were reassigned above.
            final int finalSampleRate = sampleRate;
            final int finalFramesPerBurst = framesPerBurst;
            RetryUtils.retry(new RetryUtils.RetryAction<Void>() {
                @Override
                public Void invoke() {
                    native_setDefaultAudioConfig(finalSampleRate, finalFramesPerBurst);
                    return null;
                }
            }, null);
        } catch (Throwable tr) {
            AudioLog.logDebug(TAG, "setupDefaultStreamValues cause ex:" + tr);
            // Both strings are reset, so a sample rate that parsed before a failed
            // frames-per-buffer parse is also reported as unknown. The stat below is sent on every
            // path.
            sampleRateStr = "unknown";
            framesPerBurstStr = "unknown";
        }

        // 上报设备属性
        TritonStat.stat("df_audio_cfg", MapUtils.mapOfPairs(
                "sample_rate", sampleRateStr,
                "frames_per_burst", framesPerBurstStr
        ), false);
    }

    public static CompatibleLevel getCompatibleLevel() {
        // Each branch leaves the level at RUN_WELL, so the brand checks do not change the result.
        CompatibleLevel level = CompatibleLevel.RUN_WELL;
        String curBrand = Build.BRAND;
        if (curBrand.equalsIgnoreCase(BRAND_XIAOMI)) {
            level = CompatibleLevel.RUN_WELL;
        } else if (curBrand.equalsIgnoreCase(BRAND_VIVO)) {
            level = CompatibleLevel.RUN_WELL;
        }

        return level;
    }

    public static String[] getAllPermissions() {
        return PermissionUtils.getAllPermissions();
    }

    /**
     * The global list is the audio-settings permission list.
     */
    public static String[] getGlobalPermissions() {
        return PermissionUtils.getAudioSettingsPermissions();
    }

    public static String[] getRecordPermissions() {
        return PermissionUtils.getRecordPermissions();
    }

    /**
     * The playback list is the notification permission list.
     */
    public static String[] getPlaybackPermissions() {
        return PermissionUtils.getNotificationPermissions();
    }

    public static boolean isLatencyDetectionSupported(Context ctx) {
        if (sTritonLatencyDetector == null) {
            sTritonLatencyDetector = new TritonLatencyDetector(ctx, TritonLatencyDetector.ErrorRangeUnit.MILLS);
        }
        // Support is probed once and cached in a static field of the detector, so later calls
        // reuse that answer.
        return sTritonLatencyDetector.isLatencyDetectionSupported();
    }

    public static int getLatencyMills(Context ctx) {
        if (sTritonLatencyDetector == null) {
            sTritonLatencyDetector = new TritonLatencyDetector(ctx, TritonLatencyDetector.ErrorRangeUnit.MILLS);
        }
        // Returns 0 when detection is unsupported.
        return sTritonLatencyDetector.getLatency();
    }
}
