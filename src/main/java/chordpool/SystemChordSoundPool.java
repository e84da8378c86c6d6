/*
 * Plays chord samples through one SoundPool of up to six streams. Each file path is loaded once
 * and its sample id is kept in soundIds. A play requested while its sample is still loading is
 * recorded in playWhenLoaded. The load-complete listener plays that sample once its load succeeds,
 * or drops the request on failure. All three collections are guarded by the instance lock, which
 * the synchronized methods and the listener share.
 */
package chordpool;

import android.media.AudioAttributes;
import android.media.SoundPool;

import com.evnofen.aimusic.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import logging.Logger;

/**
 * ChordSoundPool on the system SoundPool: each sample file is loaded once and kept by its path.
 */
public class SystemChordSoundPool implements ChordSoundPool {
    private static final String TAG = "SystemChordSoundPool";
    private static final int MAX_STREAMS = 6;

    private final SoundPool soundPool;
    private final Map<String, Integer> soundIds = new HashMap<>();
    /**
     * Ids whose load finished with status 0; only these are played at once.
     */
    private final Set<Integer> loaded = new HashSet<>();
    /**
     * A set, so several plays of one sample requested during its load end in a single play.
     */
    private final Set<Integer> playWhenLoaded = new HashSet<>();

    public SystemChordSoundPool() {
        soundPool = new SoundPool.Builder()
                .setMaxStreams(MAX_STREAMS)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build())
                .build();
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            synchronized (this) {
                if (status != 0) {
                    Logger.error(TAG, "load failed, sampleId:" + sampleId + ", status:" + status);
                    playWhenLoaded.remove(sampleId);
                    return;
                }
                loaded.add(sampleId);
                if (playWhenLoaded.remove(sampleId)) {
                    pool.play(sampleId, 1f, 1f, 1, 0, 1f);
                }
            }
        });
    }

    @Override
    public synchronized void playSound(String note, String path) {
        if (StringUtils.isEmpty(path)) {
            Logger.warn(TAG, "playSound rejected, no sample for note:" + note);
            return;
        }
        Integer soundId = soundIds.get(path);
        if (soundId == null) {
            // load returns an id at once and loads in the background. The listener above reports
            // when the sample is ready.
            soundId = soundPool.load(path, 1);
            soundIds.put(path, soundId);
        }
        if (loaded.contains(soundId)) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        } else {
            playWhenLoaded.add(soundId);
        }
    }

    @Override
    public synchronized void release() {
        soundPool.release();
        soundIds.clear();
        loaded.clear();
        playWhenLoaded.clear();
    }
}
