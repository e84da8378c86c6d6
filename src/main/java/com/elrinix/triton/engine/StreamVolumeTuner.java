/*
 * Keeps the volumes of other audio streams proportional to the STREAM_MUSIC volume. Callers count
 * stream usages up and down with addStreamUsage and removeStreamUsage, and each add maps the
 * anchor volume onto that stream's range straight away. registerListeners installs a receiver for
 * volume-change broadcasts; when the anchor stream changes, alignAllVolumes runs on a
 * ThreadManager worker and realigns every usage whose count is positive. A lifecycle listener
 * points each started activity's volume keys at the anchor stream. usageRefCounts is guarded by
 * locking on the map itself, while listener registration locks on the tuner.
 */
package com.elrinix.triton.engine;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;

import com.elrinix.triton.common.StreamUsage;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.triton.audio.AudioLog;
import app.triton.audio.ThreadManager;

/**
 * Tune stream volume for multiple StreamUsage sharing same volume
 */
public class StreamVolumeTuner {

    private static final String TAG = "StreamVolumeTuner";

    // use STREAM_MUSIC as the anchor volume
    private static final int ANCHOR_STREAM_TYPE = AudioManager.STREAM_MUSIC;

    /**
     * Keyed by usage and presized to the number of StreamUsage constants. Entries are removed only
     * by clearStreamUsages, and a count can fall to zero or below; only positive counts are
     * realigned.
     */
    public final Map<StreamUsage, RefCounter> usageRefCounts =
            new HashMap<>(StreamUsage.values().length);

    public Context context;
    public ActivityLifecycleListener lifecycleListener;

    public AudioManager audioManager;
    public VolumeChangeReceiver volumeReceiver;

    public StreamVolumeTuner(final Context context) {
        this.context = context;

        // This may leave the manager null; nearly every method then returns early or returns a
        // neutral value.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // The logged getters read audioManager, so this must come after the assignment above.
        AudioLog.logInfo(TAG, "Constructor"
                + " isAudioFixed:" + isVolumeFixed()
                + ", ANCHOR_STREAM_TYPE:" + ANCHOR_STREAM_TYPE
                + ", maxVolume:" + getMaxVolume(ANCHOR_STREAM_TYPE)
                + ", minVolume:" + getMinVolume(ANCHOR_STREAM_TYPE));
    }

    // align every tracked stream with the anchor volume
    public final void alignAllVolumes() {
        if (null == audioManager) {
            return;
        }

        // Iterating under the map lock keeps concurrent add, remove or clear calls from changing
        // the HashMap during the loop.
        synchronized (usageRefCounts) {
            for (StreamUsage key : usageRefCounts.keySet()) {
                RefCounter curValue = usageRefCounts.get(key);
                if (curValue != null && curValue.getRefCount() > 0) {
                    // Each key is aligned through its own stream type, so two usages that share a
                    // stream type set that stream twice.
                    accordVolume(key.getStreamType(), ANCHOR_STREAM_TYPE);
                }
            }
        }
    }

    public final void accordVolume(final int streamType, final int anchorStream) {
        if (null == audioManager) {
            return;
        }

        // accord volume from slave usage to anchor usage
        if (streamType != anchorStream) {
            // Ranges are max minus min for each stream, so the mapping also holds when the minimum
            // is not zero.
            int slaveRange = getMaxVolume(streamType) - getMinVolume(streamType);
            int anchorRange = getMaxVolume(anchorStream) - getMinVolume(anchorStream);

            final int currentSlaveVolume = audioManager.getStreamVolume(streamType);
            final int currentAnchorVolume = audioManager.getStreamVolume(anchorStream);

            // An anchor volume of 0 skips the update, so muting music leaves the other streams at
            // their current level.
            if (currentAnchorVolume > 0) {
                // Linear mapping with integer division. For example, a slave range of 0..7, an
                // anchor range of 0..15 and an anchor volume of 10 give 0 + 10*7/15 = 70/15 = 4.
                int targetVolume = getMinVolume(streamType)
                        + (currentAnchorVolume - getMinVolume(anchorStream)) * slaveRange
                        / anchorRange;
                setStreamVolume(streamType, targetVolume);

                // Read back so the log shows where the stepping actually stopped, which can differ
                // from the target.
                int finalSlaveVolume = audioManager.getStreamVolume(streamType);
                AudioLog.logVerbose(TAG,
                        String.format(Locale.getDefault(), "accordVolume targetStreamType %d, "
                                        + "anchorStreamType %d, targetCurVolume %d, "
                                        + "anchorCurVolume %d, targetVolume %d, volumeAfterAdjust %d",
                                streamType, anchorStream, currentSlaveVolume, currentAnchorVolume,
                                targetVolume, finalSlaveVolume));
            }
        }
    }


    public void addStreamUsage(final StreamUsage usage) {
        if (null == audioManager || null == usage) {
            return;
        }

        // ignore anchor volume
        if (usage.getStreamType() == ANCHOR_STREAM_TYPE) {
            AudioLog.logVerbose(TAG, "addStreamUsage ignore " + usage);
            return;
        }

        synchronized (usageRefCounts) {
            RefCounter currentCount = usageRefCounts.get(usage);
            // A counter is created lazily on the first add for a usage.
            if (null == currentCount) {
                currentCount = new RefCounter();
                usageRefCounts.put(usage, currentCount);
            }

            currentCount.increment();

            AudioLog.logVerbose(TAG, String.format(Locale.getDefault(), "addStreamUsage "
                            + "streamType:%d, minVolume:%d, maxVolume:%d, refCnt:%d",
                    usage.getStreamType(), getMinVolume(usage.getStreamType()),
                    getMaxVolume(usage.getStreamType()), currentCount.getRefCount()));
            // Runs under the lock, so a newly added stream starts at the anchor-proportional level
            // at once.
            accordVolume(usage.getStreamType(), ANCHOR_STREAM_TYPE);
        }
    }

    /**
     * Afterwards alignAllVolumes does nothing until usages are added again.
     */
    public void clearStreamUsages() {
        if (null == audioManager) {
            return;
        }
        synchronized (usageRefCounts) {
            usageRefCounts.clear();
        }
    }

    public final int getMaxVolume(final int streamType) {
        if (null == audioManager) {
            return 0;
        }
        return audioManager.getStreamMaxVolume(streamType);
    }

    public final int getMinVolume(final int streamType) {
        if (null == audioManager) {
            return 0;
        }
        // required API level is 28
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? audioManager.getStreamMinVolume(streamType) : 0;
    }

    public final boolean isVolumeFixed() {
        if (null == audioManager) {
            // With no manager the volume is reported as fixed.
            return true;
        }
        return audioManager.isVolumeFixed();
    }


    public void removeStreamUsage(final StreamUsage usage) {
        if (null == audioManager || null == usage) {
            return;
        }

        // ignore anchor volume
        if (usage.getStreamType() == ANCHOR_STREAM_TYPE) {
            AudioLog.logVerbose(TAG, "removeStreamUsage ignore " + usage);
            return;
        }

        synchronized (usageRefCounts) {
            RefCounter currentCount = usageRefCounts.get(usage);
            // Removing a usage that was never added creates a counter and takes it to -1. A later
            // add then only brings it to 0: that add aligns once, but alignAllVolumes skips the
            // usage.
            if (null == currentCount) {
                currentCount = new RefCounter();
                usageRefCounts.put(usage, currentCount);
            }
            currentCount.decrement();
        }
    }

    /**
     * Moves the volume one step at a time with adjustStreamVolume and flag 0 rather than setting
     * it directly.
     */
    public final void setStreamVolume(final int streamType, final int streamVolume) {
        try {
            int oldVolume = audioManager.getStreamVolume(streamType);
            // The distance caps the number of steps. For example, going from 3 to 6 allows at most
            // three raises, and the loop stops early once the re-read volume equals the target.
            int retryLimit = Math.abs(oldVolume - streamVolume);

            int retryTimes;
            for (retryTimes = 0; retryTimes < retryLimit; retryTimes++) {
                if (streamVolume > oldVolume) {
                    audioManager.adjustStreamVolume(streamType,
                            AudioManager.ADJUST_RAISE, 0);
                } else if (streamVolume < oldVolume) {
                    audioManager.adjustStreamVolume(streamType,
                            AudioManager.ADJUST_LOWER, 0);
                } else {
                    break;
                }

                oldVolume = audioManager.getStreamVolume(streamType);
            }

            AudioLog.logVerbose(TAG, String.format(Locale.getDefault(),
                    "setStreamVolume streamType %d volume %d retryTimes %d retryLimit %d ",
                    streamType, streamVolume, retryTimes, retryLimit));
        } catch (Throwable e) {
            // Any failure, including a null manager, is only logged at debug level; callers get no
            // signal.
            AudioLog.logDebug(TAG, "setStreamVolume cause ex:" + e);
            // ignore
        }
    }

    /**
     * Register for state events.
     */
    public synchronized void registerListeners() {

        if (null == audioManager) {
            return;
        }

        // The null check keeps repeated calls from registering the receiver twice.
        if (volumeReceiver == null) {
            volumeReceiver = new VolumeChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // This is the platform broadcast sent when any stream volume changes.
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            context.registerReceiver(volumeReceiver, intentFilter);
        }

        Context appContext = context.getApplicationContext();
        // Lifecycle callbacks can only be registered on an Application, so other context types
        // skip this step.
        if (appContext instanceof Application && lifecycleListener == null) {
            lifecycleListener = new ActivityLifecycleListener();
            ((Application) appContext).registerActivityLifecycleCallbacks(lifecycleListener);
        }
    }

    /**
     * Unregister for state event callbacks.
     */
    public synchronized void unregisterListeners() {
        if (null == audioManager) {
            return;
        }

        if (volumeReceiver != null) {
            context.unregisterReceiver(volumeReceiver);
            // Cleared so that a later registerListeners registers a fresh receiver.
            volumeReceiver = null;
        }

        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application && lifecycleListener != null) {
            ((Application) appContext).unregisterActivityLifecycleCallbacks(lifecycleListener);
            lifecycleListener = null;
        }
    }

    /**
     * This counter has no locking of its own; the tuner only touches it while holding the
     * usageRefCounts lock.
     */
    public static class RefCounter {

        public int refCount = 0;

        public RefCounter() {

        }

        public int decrement() {
            return --refCount;
        }

        public int getRefCount() {
            return refCount;
        }

        public int increment() {
            return ++refCount;
        }
    }

    public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(final Activity activity, final Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(final Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(final Activity activity, final Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            AudioLog.logVerbose(TAG, "onActivityStarted:" + activity);
            if (activity != null) {
                // While the activity is in front, volume keys change the anchor stream, and the
                // resulting broadcast realigns the tracked streams.
                activity.setVolumeControlStream(ANCHOR_STREAM_TYPE);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }
    }

    public class VolumeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                // A missing extra yields -1, which never matches the anchor, so such broadcasts
                // are ignored.
                int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);

                AudioLog.logVerbose(TAG, "onReceive, streamType:" + streamType);
                if (streamType == ANCHOR_STREAM_TYPE) {
                    // onReceive for a receiver registered this way runs on the main thread. The
                    // stepping in setStreamVolume can make many AudioManager calls, so it is moved
                    // off that thread.
                    ThreadManager.execute(new Runnable() {
                        @Override
                        public void run() {
                            alignAllVolumes();
                        }
                    });
                }
            }
        }
    }
}
