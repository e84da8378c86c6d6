/*
 * Loads chord clips into an AudioEffectStrategy and plays them, keyed by paths from a
 * ChordResourceSource. loadMidis queues the keys of clips whose files exist onto loadQueue; a
 * StoppableThread takes them, calls effectPlayer.load and stores a SoundEntry in entries. The
 * effect player's completion callback reaches ListenerQueue, which marks entries loaded or failed
 * and fires PlayListener.onFinish once all keys of a record are loaded, or onTimeout after 20
 * seconds. playChord plays only entries that are already loaded; otherwise it queues a load and
 * returns -100, while evictEntries unloads rarely played entries to cap the cache. playChord,
 * loadMidis, setTempo, setChordPlayInfo and stopPlaying return early after release.
 */
package com.evnofen.aimusic.player.data.sound;

import android.content.Context;
import android.os.SystemClock;

import app.thread.StoppableThread;
import app.triton.audio.ThreadManager;
import app.util.CollectionUtils;
import com.evnofen.aimusic.AppManager;
import com.evnofen.aimusic.base.TaskScheduler;
import com.evnofen.aimusic.player.config.pojo.ChordPlayInfo;
import com.evnofen.aimusic.player.data.effect.AudioEffectStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledFuture;

public class ChordSoundPlayer implements ChordPlayer {

    /**
     * Supplies chord keys, entry paths and .mp3 file locations; every key stored in entries is
     * built by it.
     */
    public ChordResourceSource resourceSource;
    public AudioEffectStrategy effectPlayer;

    /**
     * Playback rate passed to effectPlayer.play; 1 means normal speed.
     */
    public float tempo = 1f;

    public ChordPlayInfo playInfo;

    /**
     * Key of the current chord, set by setChordPlayInfo; buildEntryKey falls back to it when no
     * chordInfo is given.
     */
    public String chordKey;

    public ChordSoundPlayerProxy.TritonUsage tritonUsage;

    /**
     * Maps entry keys (chord key plus midi path) to sounds. The load thread writes it, while
     * callers and the completion callback read it, so it must be a concurrent map.
     */
    public ConcurrentHashMap<String, SoundEntry> entries;

    /**
     * Walks a copy of the map and removes entries only while the copy still holds more than
     * maxSize. It skips keys containing protectKeyLike, keys whose last path segment is still in
     * pendingMidis, and entries played more than maxPlayCount times. Example: with 83 entries,
     * maxSize 80 and maxPlayCount 0, the first three unplayed, unprotected entries met are
     * unloaded and the rest are kept. Removals from entries happen after the walk.
     */
    public final synchronized void evictEntries(int maxPlayCount, int maxSize, String protectKeyLike) {
        Map<String, SoundEntry> backup = new HashMap<>(entries);
        ArrayList<String> needRemoves = new ArrayList<>(entries.size());
        for (Iterator<Map.Entry<String, SoundEntry>> iterator = backup.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, SoundEntry> entry = iterator.next();
            SoundEntry value = entry.getValue();

            if (backup.size() > maxSize) {
                if (protectKeyLike != null && entry.getKey().contains(protectKeyLike)) {
                    continue;
                }
                int lastSlashIndex = entry.getKey().lastIndexOf("/");
                if (lastSlashIndex > 0) {
                    String midi = entry.getKey().substring(lastSlashIndex + 1);
                    //如果缓存列表里包含这个midi，则跳过
                    if (pendingMidis.contains(midi)) {
                        continue;
                    }
                }
                if (value.playCount <= maxPlayCount) {
                    // Frees the sound in the effect player before the entry is dropped, so the
                    // player no longer holds that clip.
                    effectPlayer.unload(value.resId);
                    needRemoves.add(entry.getKey());
                    iterator.remove();
                }
            }
        }

        for (String key : needRemoves) {
            entries.remove(key);
        }
    }

    /**
     * Consumer of loadQueue; loadMidis replaces it through startLoadThread when it is dead or has
     * been asked to stop.
     */
    public StoppableThread loadThread;
    //最近一次要加载的midi列表
    public List<String> pendingMidis = new CopyOnWriteArrayList<>();
    /**
     * Bounded to 1000 keys; loadMidis puts urgent keys at the head and protected ones at the tail.
     */
    public LinkedBlockingDeque<String> loadQueue = new LinkedBlockingDeque<>(1000);

    public ListenerQueue listenerQueue;

    /**
     * Ids of the latest plays, at most six (see rememberPlayId); stopRecentPlays mutes them.
     */
    public List<Integer> recentPlayIds = new ArrayList<>();
    public boolean released = false;

    /**
     * Load results, keyed by resId, that arrived from effectPlayer before the load thread stored
     * the matching entry. Synchronizing on this map also orders entry insertion against completion
     * handling.
     */
    private final Map<Integer, Integer> earlyLoadStates = new HashMap<>();

    /**
     * Mutes each remembered play rather than stopping it, skipping null and 0 ids, then forgets
     * them all.
     */
    public final void stopRecentPlays() {
        if (recentPlayIds.size() > 0) {
            for (Integer playId : recentPlayIds) {
                if (playId != null && playId != 0) {
                    effectPlayer.setMuted(playId, true);
                }
            }
            recentPlayIds.clear();
        }
    }

    public void onReset() {
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public void release() {
        // Repeat calls do nothing. The load thread is asked to stop and is interrupted so that a
        // blocking take wakes up, and then the effect player is released; entries are not cleared.
        if (released) {
            return;
        }
        released = true;
        if (loadThread != null) {
            loadThread.requestStop();
            loadThread.interrupt();
        }
        effectPlayer.release();
    }

    public void setTempo(float tempo) {
        if (released) {
            return;
        }
        this.tempo = tempo;
    }

    public final String resolvePath(String res) {
        return resourceSource.resolvePath(res);
    }

    /**
     * Uses chordInfo's key when one is given, otherwise the current chordKey; special adds a
     * suffix to the chord part.
     */
    public final String buildEntryKey(ChordPlayInfo chordInfo, String midi, String special) {
        String chord = this.chordKey;
        if (chordInfo != null) {
            chord = resourceSource.buildChordKey(chordInfo);
        }
        return resourceSource.buildMidiPath(chord, midi, special);
    }

    /**
     * True when no entry exists yet, or when its load is pending (0) or failed (-1).
     */
    public final boolean isNotLoaded(String playKey) {
        SoundEntry entry = entries.get(playKey);

        return entry == null || entry.loadState < 1;
    }

    /**
     * Only the rhythm/rhy_g clip is kept at normal speed; every other midi follows tempo.
     */
    public final boolean allowsTempo(String midi) {
        boolean allowTempo = true;
        if ("rhythm/rhy_g".equals(midi)) {
            allowTempo = false;
        }
        return allowTempo;
    }

    /**
     * Returns the play id (> 0) on success, -101 when released, and -100 when the sound is not
     * loaded or was evicted. Otherwise it returns whatever play gave.
     */
    public int playChord(ChordPlayInfo chordInfo, String midi, String special, float volume,
                         boolean concutMain, boolean muteAllLinearId) {
        if (released) {
            reportFailure(chordInfo, midi, special, "VAL_RST_CODE_ERR_PLAYER_RELEASED");
            return -101;
        }

        String playKey = buildEntryKey(chordInfo, midi, special);
        // On a miss, the midi joins pendingMidis and all pending midis are requeued at the head of
        // the load queue. This call still fails with -100, so the caller has to play again later.
        if (isNotLoaded(playKey)) {
            if (!pendingMidis.contains(midi)) {
                pendingMidis.add(midi);
            }

            loadMidis(AppManager.getContext(), playInfo, new ArrayList<>(pendingMidis), false, null);
            reportFailure(chordInfo, midi, special, "VAL_RST_CODE_ERR_SOUND_NOT_READY");
            return -100;
        }

        float real_volume = volume;

        // For concurrent main playback, volume is capped at 0.5 and then scaled by
        // playVolumeFactor when that factor lies strictly between 0 and 1. Example: volume 0.8
        // with factor 0.6 gives 0.5 * 0.6 = 0.3, and volume 0.3 gives 0.18.
        if (concutMain) {
            real_volume = 0.5f;

            if (volume < real_volume) {
                real_volume = volume;
            }

            if (playInfo != null) {
                if (playInfo.playVolumeFactor > 0 && playInfo.playVolumeFactor < 1) {
                    real_volume *= playInfo.playVolumeFactor;
                }
            }
        }

        // Looked up again because eviction may have removed the entry since the isNotLoaded check.
        SoundEntry entry = entries.get(playKey);
        if (entry == null) {
            reportFailure(chordInfo, midi, special, "VAL_RST_CODE_ERR_SOUND_RES_NOT_FOUND");
            return -100;
        }

        // Counting plays shields this entry from evictEntries calls made with maxPlayCount 0.
        entry.playCount++;

        // Either the flag or cut mode mutes the earlier plays, so the new chord does not overlap
        // them.
        if (muteAllLinearId) {
            stopRecentPlays();
        } else {
            if (this.playInfo != null && this.playInfo.isCutMode) {
                stopRecentPlays();
            }
        }

        float tempo = this.tempo;
        if (tempo != 1) {
            if (!allowsTempo(midi)) {
                tempo = 1.0f;
            }
        }

        // Left and right volume are the same value, and tempo is passed as the rate.
        int playId = effectPlayer.play(entry.resId, real_volume, real_volume, 0, 0,
                1.0f, tempo, false, false);

        if (playId > 0) {
            rememberPlayId(playId);
            reportFailure(chordInfo, midi, special, "VAL_RST_CODE_OK");
        } else {
            reportFailure(chordInfo, midi, special, "VAL_RST_CODE_ERR_SOUND_PLAY_FAILED");
        }
        return playId;
    }

    public void setPlayCallback(PlayTag playCallback) {
    }

    public final void rememberPlayId(int playId) {
        // Drops the oldest id when more than five are kept, so the list tops out at six: 6, remove
        // to 5, add back to 6.
        if (recentPlayIds.size() > 5) {
            recentPlayIds.remove(0);
        }
        recentPlayIds.add(playId);
    }

    public void setTritonUsage(ChordSoundPlayerProxy.TritonUsage tritonUsage) {
        this.tritonUsage = tritonUsage;
    }

    /**
     * 设置当前和弦的播放信息
     *
     * @param chordInfo 当前的播放信息，此参数可以为null
     */
    public void setChordPlayInfo(ChordPlayInfo chordInfo) {
        if (released) {
            return;
        }

        // True when either the old or the new info is a concert, not only when the concert flag
        // differs between them.
        boolean concertChanged = playInfo != null && playInfo.isConcert || chordInfo != null && chordInfo.isConcert;

        chordKey = resourceSource.buildChordKey(chordInfo);

        playInfo = chordInfo;

        // Trims the cache to 20 entries, dropping only never-played ones and keeping keys that
        // contain the new chord key.
        if (concertChanged) {
            evictEntries(0, 20, chordKey);
        }
    }

    /**
     * 加载midi对应的音频资源
     *
     * @param midis               要加载的midi列表
     * @param protectPreNextMidis 为true时保留之前的pendingMidis，并追加到加载队列末尾；为false时清空pendingMidis，并插入到加载队列头部
     * @param listener            加载资源监听器，可能为null
     */
    public void loadMidis(Context context, ChordPlayInfo chordInfo, List<String> midis,
                          boolean protectPreNextMidis, final PlayListener listener) {
        if (released) {
            reportResult("VAL_RST_CODE_ERR_PLAYER_RELEASED", chordInfo, "", 0L);
            return;
        }
        // An empty list finishes the listener at once.
        if (CollectionUtils.isCollectionEmpty(midis)) {
            if (listener != null) {
                listener.onFinish();
            }
            reportResult("VAL_RST_CODE_ERR_MIDI_LIST_EMPTY", chordInfo, "", 0L);
            return;
        }

        // Keys are built without a special suffix.
        ArrayList<String> playKeys = new ArrayList<>(midis.size());
        for (String midi : midis) {
            playKeys.add(buildEntryKey(chordInfo, midi, null));
        }

        // Without protection, the pending list becomes exactly midis; with it, midis move to the
        // end of the existing pending list.
        if (!protectPreNextMidis) {
            pendingMidis.clear();
        } else {
            pendingMidis.removeAll(midis);
        }
        pendingMidis.addAll(midis);

        // The block below runs once, for the first key not yet loaded, and handles the whole list
        // before returning. If every key is already loaded, the listener finishes at once.
        for (String playKey : playKeys) {
            if (isNotLoaded(playKey)) {
                // Restarts the consumer when it is missing, dead or stopping, asking the old one
                // to stop first.
                if (this.loadThread == null || !this.loadThread.isAlive() || loadThread.stopRequested) {
                    if (this.loadThread != null) {
                        this.loadThread.requestStop();
                    }
                    startLoadThread();
                }

                try {
                    List<String> addKeys = new ArrayList<>(playKeys.size());

                    boolean printError = false;
                    // Scans keys backwards. Only keys that are not loaded and whose .mp3 file
                    // exists are queued; a missing file only flags an error report.
                    for (int i = playKeys.size(); --i >= 0; ) {
                        playKey = playKeys.get(i);
                        String url = resolvePath(playKey);

                        if (isNotLoaded(playKey)) {
                            File file = new File(url);

                            if (file.exists()) {
                                addKeys.add(playKey);
                            } else {
                                printError = true;

                                File parent = file.getParentFile();
                                int parentSize = -1;
                                boolean exist = new File(parent.getAbsolutePath(), ".7D7F72F8A81214A0D25800C3064EC336").exists();
                                if (parent.list() != null) {
                                    parentSize = parent.list().length;
                                }
                            }
                        }
                    }

                    if (printError) {
                        reportResult("VAL_RST_CODE_ERR_ANY_MIDI_FILE_NOT_EXIST", chordInfo, "", 0L);
                    }

                    if (addKeys.size() > 0) {

                        // Makes room for the new keys under an 80-entry cap, evicting only
                        // unplayed, non-pending entries. Example: 5 new keys trim the cache to 75.
                        evictEntries(0, 80 - addKeys.size(), null);

                        if (listener != null) {
                            listenerQueue.addRecord(chordInfo, listener, new ArrayList<>(addKeys));
                        }

                        // Keys were collected in reverse, so addFirst restores the original order
                        // at the head: midis A, B, C give addKeys C, B, A and a queue head of A,
                        // B, C. With protection they go to the tail as C, B, A, skipping keys that
                        // are already queued.
                        for (String addKey : addKeys) {
                            if (!protectPreNextMidis) {
                                if (loadQueue.contains(addKey)) {
                                    loadQueue.remove(addKey);
                                }
                                loadQueue.addFirst(addKey);
                            } else {
                                if (!loadQueue.contains(addKey)) {
                                    loadQueue.add(addKey);
                                }
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                } catch (Exception e) {
                    reportResult("VAL_RST_CODE_ERR_CAUSE_EX", chordInfo, e.getMessage(), 0L);
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFinish();
                    }
                }

                return;
            }
        }

        if (listener != null) {
            listener.onFinish();
        }
    }

    public void setEffectEnabled(int playId, boolean enabled) {
        if (released) {
            return;
        }
        effectPlayer.setMuted(playId, enabled);
    }

    public void stopPlaying() {
        if (released) {
            return;
        }

        stopRecentPlays();
    }

    /**
     * Each run of the runnable blocks on take for one key. A key whose entry is pending or loaded
     * is skipped, so only new or failed keys reach effectPlayer.load.
     */
    public final void startLoadThread() {
        this.loadThread = new StoppableThread(new Runnable() {
            @Override
            public void run() {

                try {
                    String res = loadQueue.take();
                    if (res == null) {
                        return;
                    }

                    if (entries.containsKey(res)) {
                        SoundEntry entry = entries.get(res);
                        if (entry.loadState > -1) {
                            return;
                        }
                    }

                    int resId = effectPlayer.load(resolvePath(res), 1);
                    // A positive resId creates a pending entry; a non-positive one stores nothing,
                    // so the key stays unloaded.
                    if (resId > 0) {
                        SoundEntry entry = new SoundEntry();
                        entry.resId = resId;
                        // The completion callback may arrive before this put. Under the shared
                        // lock, a result parked in earlyLoadStates is replayed now, so the entry
                        // still becomes loaded or failed.
                        synchronized (earlyLoadStates) {
                            entries.put(res, entry);
                            Integer early = earlyLoadStates.remove(resId);
                            if (early != null) {
                                listenerQueue.onLoadComplete(resId, early);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.loadThread.start();
    }

    public ChordSoundPlayer(ChordResourceSource resourceSource, AudioEffectStrategy effectPlayer) {
        this.resourceSource = resourceSource;
        this.effectPlayer = effectPlayer;

        // Initial capacity is 300. The completion listener is registered before the load thread
        // starts, so results of the first loads reach it.
        entries = new ConcurrentHashMap<>(300);
        listenerQueue = new ListenerQueue();

        this.effectPlayer.setOnLoadCompleteListener(listenerQueue);
        startLoadThread();
    }

    public final void reportResult(String rstCode, ChordPlayInfo chordInfo, String rstMsg, long loadPlayTime) {
    }

    public final void reportFailure(ChordPlayInfo chordInfo, String midi, String playKey, String errCode) {
    }

    public final class SoundEntry {
        public int resId;
        public int loadState = 0;//0, 1 load success, -1 load fail
        public int playCount = 0;
        public int failCount = 0;
        public int successCount = 0;
    }

    public class ListenerQueue implements AudioEffectStrategy.OnLoadCompleteListener {

        /**
         * Pending load listeners; access is guarded by synchronizing on the list itself.
         */
        public final List<ListenerRecord> records = new ArrayList<>(5);

        @Override
        public void onLoadComplete(int resId, int loadState) {
            synchronized (earlyLoadStates) {
                boolean found = false;
                for (Map.Entry<String, SoundEntry> entry : entries.entrySet()) {
                    SoundEntry se = entry.getValue();
                    if (se.resId != resId) {
                        continue;
                    }

                    if (loadState == 0) {
                        se.successCount += 1;
                        se.loadState = 1;
                    } else {
                        se.loadState = -1;
                        se.failCount++;
                    }

                    found = true;
                    break;
                }
                if (!found) {
                    earlyLoadStates.put(resId, loadState);
                }
            }

            ThreadManager.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    removeFinished();
                }
            });

        }

        //removing loaded listener
        public final void removeFinished() {
            // Drops loaded keys from each record; a record with no keys left finishes and is
            // removed. A key that failed stays in its record, so that record never finishes here
            // and only its timeout fires.
            List<ListenerRecord> needRemoveRecords = new ArrayList<>(5);
            synchronized (records) {
                for (ListenerRecord record : records) {
                    for (String key : new ArrayList<>(record.midiKeys)) {
                        if (!isNotLoaded(key)) {
                            record.midiKeys.remove(key);
                        }
                    }

                    if (record.midiKeys.size() == 0) {
                        record.onFinish();
                        needRemoveRecords.add(record);
                    }

                }

                if (!CollectionUtils.isCollectionEmpty(needRemoveRecords)) {
                    records.removeAll(needRemoveRecords);
                }
            }
        }

        /**
         * Registers and starts the record on a background thread, then checks at once in case all
         * its keys loaded before registration.
         */
        public void addRecord(final ChordPlayInfo playInfo, final PlayListener listener, final List<String> addKeys) {
            ThreadManager.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && !CollectionUtils.isCollectionEmpty(addKeys)) {
                        synchronized (records) {
                            ListenerRecord record = new ListenerRecord(playInfo, listener, addKeys);
                            records.add(record);

                            record.start();
                        }
                    }

                    removeFinished();
                }
            });
        }

    }

    public class ListenerRecord {
        public final PlayListener listener;
        public final List<String> midiKeys;
        public final ChordPlayInfo playInfo;

        public long startTime = 0;
        public ScheduledFuture<?> timeoutFuture;

        public ListenerRecord(ChordPlayInfo playInfo, PlayListener listener, List<String> addkeys) {
            this.listener = listener;
            this.midiKeys = addkeys;
            this.playInfo = playInfo;
        }

        /**
         * Cancels the pending timeout, reports the time elapsed since start, then notifies the
         * listener.
         */
        public void onFinish() {
            cancelTimeout();

            long costTime = 0;
            if (startTime > 0) {
                costTime = SystemClock.elapsedRealtime() - startTime;
            }

            reportResult("VAL_RST_CODE_OK", playInfo, "", costTime);
            listener.onFinish();
        }

        /**
         * Starts the clock and the timeout before onStart, so that onFinish can measure the cost
         * and cancel the timer.
         */
        public void start() {
            this.startTime = SystemClock.elapsedRealtime();
            startTimeout();
            listener.onStart();
        }

        public final void startTimeout() {
            // Schedules at most one timeout per record. After 20 s it calls onTimeout without
            // removing the record, so a later onFinish can still follow.
            if (timeoutFuture == null) {
                timeoutFuture = TaskScheduler.scheduleDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long costTime = 0;
                        if (startTime > 0) {
                            costTime = SystemClock.elapsedRealtime() - startTime;
                        }

                        listener.onTimeout();
                        reportResult("VAL_RST_CODE_ERR_TIME_OUT", playInfo, "", costTime);
                    }
                }, 20 * 1000);
            }
        }

        public final void cancelTimeout() {
            if (timeoutFuture != null) {
                // Passing false lets a timeout task that is already running finish.
                timeoutFuture.cancel(false);
            }
        }
    }
}
