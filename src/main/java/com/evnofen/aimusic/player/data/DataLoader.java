/*
 * Wraps one SoundEngine and adds transposition, tempo, chord volume and load statistics on top of
 * it, exposed through a static instance. Note names pass through transposeIfNeeded before
 * preloading or MIDI loading. switchChord remembers the last info, reloads only when a different
 * accompaniment is chosen, and then derives chord volume and reapplies the current tempo. loadMidi
 * times each call and feeds recordCost, which keeps totals of loads and failures.
 */
package com.evnofen.aimusic.player.data;

import android.content.Context;
import android.os.SystemClock;

import com.evnofen.aimusic.AppManager;
import com.evnofen.aimusic.player.config.pojo.ChordPlayInfo;
import com.evnofen.aimusic.player.config.pojo.ResInfo;
import com.evnofen.aimusic.player.data.sound.ChordPlayerImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.Logger;
import com.evnofen.aimusic.utils.StringUtils;

/**
 * 音源数据加载，伴奏切换管理，底层播放引擎封装。
 * - 预加载伴奏音符资源（含移调后的音符）
 * - 加载midi音源
 */
public class DataLoader {

    public static final String CLAP_NOTE_NAME = "clap";
    /**
     * switchChord replaces this on every call, using the current info. 0.48 is also the fallback
     * when no rule matches.
     */
    public float chordVolume = 0.48F;  // 和弦音量系数
    /**
     * Last tempo set through setTempo or setChordTempo; switchChord reapplies it to the engine
     * after each switch.
     */
    public float tempo = 1;
    public HashMap<String, Object> extras;

    public boolean sync;
    public SoundEngine soundEngine;

    public ChordPlayInfo pendingInfo;
    /**
     * The info last switched to; switchChord compares against it to skip reloading.
     */
    public ChordPlayInfo lastPlayInfo;
    public Map<String, ChordPlayInfo> infoCache;

    /**
     * Public and non-final, and the constructor is public too, so other instances with their own
     * engines can exist beside this one.
     */
    public static DataLoader instance = new DataLoader();

    public static DataLoader getInstance() {
        return instance;
    }


    public DataLoader() {
        extras = new HashMap<>();
        soundEngine = new ChordPlayerImpl();
        infoCache = new HashMap<>();
    }

    /**
     * 释放本地资源
     */
    public void release() {
        soundEngine.release();
    }

    public String getResourcePath(String fileName) {
        return soundEngine.resolvePath(fileName, null);
    }

    public String resolvePath(String child, String parent) {
        return soundEngine.resolvePath(child, parent);
    }

    /**
     * Joins the three ids with underscores: ("a","b","c") gives "a_b_c". If any id is null the key
     * is the empty string, so all such infos share one key.
     */
    public String buildKey(String chord, String category, String playStyle) {
        String key = "";
        if (chord != null && category != null && playStyle != null) {
            key = chord + "_" + category + "_" + playStyle;
        }
        return key;
    }

    // 移调半音数及移调开关
    public int transpose = 0;
    /**
     * Only the value 0 is checked; it turns transposition off whatever transpose holds.
     */
    public int keyMode = -1;

    /**
     * 单个音符调整
     *
     * @param chord 目标音符
     * @return 调整后的音符
     */
    public final String transposeNote(String chord) {
        // Sharps are written before the letter, so an entry's index in this 12-entry table is its
        // number of semitones above C.
        String[] CHROMATIC = new String[] { "C", "#C", "D", "#D", "E", "F", "#F", "G", "#G", "A", "#A", "B" };
        StringBuilder builder = new StringBuilder();
        StringBuilder tonic = new StringBuilder(3);
        char[] chars = chord.toCharArray();
        int i = 0;
        // The tonic is the leading run of uppercase letters and '#', and the first other character
        // starts the suffix. An uppercase suffix, as in "CM", is swallowed into the tonic, which
        // then fails the lookup.
        for (; i < chars.length; i++) {
            char cur = chars[i];
            if ((cur > 'Z' || cur < 'A') && cur != '#') {
                break;
            }
            tonic.append(cur);
        }
        String target = tonic.toString();
        List<String> list = Arrays.asList(CHROMATIC);
        int index = list.indexOf(target);
        // An unknown tonic, including an empty one, returns the input unchanged.
        if (index < 0) {
            return chord;
        }
        // Java's % keeps the sign of the dividend, so a negative shift is wrapped on the next
        // line. Example: "#Cm" with transpose -3 gives index 1, (1-3)%12 = -2, plus 12 is 10,
        // "#A", so the result is "#Am".
        int newIndex = (index + transpose) % list.size();
        newIndex = newIndex < 0 ? newIndex + list.size() : newIndex;
        target = list.get(newIndex);
        builder.append(target);

        if (i < chord.length()) {
            String quality = chord.substring(i);
            builder.append(quality);
        }

        return builder.toString();
    }

    public final String transposeIfNeeded(String chord) {
        return transpose == 0 || keyMode == 0 || StringUtils.isEmpty(chord) ? chord : transposeNote(chord);
    }

    public ChordPlayInfo getPendingInfo() {
        return pendingInfo;
    }

    /**
     * 判断伴奏是否已缓存
     *
     * @param info 目标伴奏配置
     * @return 是否已缓存
     */
    public boolean isCached(ChordPlayInfo info) {
        return soundEngine.isCached(info);
    }

    /**
     * 根据伴奏资源配置信息，判断是否已缓存本地
     *
     * @param info    目标伴奏配置
     * @param resInfo 伴奏资源信息
     * @return 是否已缓存
     */
    public boolean isResCached(ChordPlayInfo info, ResInfo resInfo) {
        return soundEngine.isResCached(info, resInfo);
    }

    /**
     * 异步加载伴奏资源
     */
    public void loadChordAsync(ChordPlayInfo info, SoundEngine.PlayCallback playCallback) {
        soundEngine.loadChordAsync(AppManager.getContext(), info, playCallback);
    }

    /**
     * 预加载伴奏资源，移调后的音符一并加载
     */
    public synchronized void preloadChordResource(Context context
            , ChordPlayInfo chordPlayInfo
            , List<String> fileList
            , boolean sync
            , LoadCallback callback) {
        // A missing context, or a null or empty list, fails at once through the callback if one
        // was given, and nothing reaches the engine.
        if (fileList == null || fileList.size() <= 0 || context == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        try {
            // The original names come first, and a shifted name is appended only when it differs.
            // Example: ["C","Am"] with transpose 2 sends ["C","Am","D","Bm"]; with transpose 0 the
            // list goes unchanged.
            CopyOnWriteArrayList<String> resList = new CopyOnWriteArrayList<>();
            resList.addAll(fileList);

            // 加入移调后的音符
            for (String fileName : fileList) {
                String transpose = transposeIfNeeded(fileName);
                if (!StringUtils.equals(transpose, fileName)) {
                    resList.add(transpose);
                }
            }

            new StringBuilder().append("-------preload-----loadChordResource:").append(resList).append("---:").append(chordPlayInfo);

            // From here on the callback is handed to the engine. An exception thrown on the way is
            // printed below and not reported to the callback.
            soundEngine.preloadResources(context, chordPlayInfo, resList, sync, callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 加载伴奏资源
     *
     * @param fileList 资源列表
     * @param sync     是否同步
     * @param callback 加载回调
     */
    public void preloadResources(Context context, List<String> fileList, boolean sync, LoadCallback callback) {
        preloadChordResource(context, null, fileList, sync, callback);
    }

    // 加载计数
    public int loadCount = 0;
    public int failCount = 0;
    public int notReadyCount = 0;
    public int proxyErrorCount = 0;

    public long totalCostMillis = 0;

    // --------------------------------------------------------------------------------------------------- //
    // --------------------------------------多轨 预加载和播放 --------------------------------------------- //
    // --------------------------------------------------------------------------------------------------- //

    /**
     * 加载midi音源
     *
     * @param midi   音源名称，加载前按需移调
     * @param file   默认可传null
     * @param keyIds 音源资源本地目录  默认可传null
     * @param vol    音源音量系数  默认可传1；
     * @param sync   是否同步音源资源
     * @param latest 是否使用最新播放队列
     * @return 加载结果，小于等于0表示失败
     */
    public final int loadMidi(String midi, String file, String keyIds, float vol, boolean sync, boolean latest) {
        long costMills = SystemClock.uptimeMillis();
        int res = 0;
        String oriMidi = midi;
        // Only the transposed name reaches the engine; the original is kept for the log line.
        midi = transposeIfNeeded(oriMidi);

        res = soundEngine.loadMidi(midi, keyIds, vol, sync, latest);

        costMills = SystemClock.uptimeMillis() - costMills;
        recordCost(res, costMills);

        Logger.log("DataLoader", "----loadChordResource------oriMidi:" + oriMidi + ",midi:" + midi + "-----costMills:" + costMills);

        return res;
    }

    /**
     * 按当前同步设置加载midi音源
     */
    public int loadMidiFile(String midiStr) {
        return loadMidi(midiStr, null, null, 1, sync, false);
    }

    /**
     * 播放伴奏，调用期间记录待播放信息
     */
    public synchronized void playChord(ChordPlayInfo info) {
        // Set before the engine call and cleared after it. Because the method is synchronized, it
        // cannot overlap another synchronized call on this loader.
        this.pendingInfo = info;
        this.soundEngine.playChord(AppManager.getContext(), info);
        this.pendingInfo = null;
    }

    /**
     * 下载伴奏资源。
     *
     * @param info   伴奏信息
     * @param subRes 资源子项
     */
    public synchronized void downloadResInfo(ChordPlayInfo info, ResInfo subRes) {
        soundEngine.downloadResInfo(AppManager.getContext(), info, subRes);
    }

    /**
     * Every call counts one load and adds its time. A result of 0 or less is a failure, and -100
     * or -101 also raises the not-ready or proxy-error counter. Example: res -101 raises
     * loadCount, proxyErrorCount and failCount by one each.
     */
    public final void recordCost(int res, long costMills) {
        loadCount++;
        totalCostMillis += costMills;

        if (res <= 0) {
            if (res == SoundEngine.PLAY_RESULT_SOUND_NOT_READY) {
                notReadyCount++;
            } else if (res == SoundEngine.PLAY_RESULT_PROXY_ERROR) {
                proxyErrorCount++;
            }
            failCount++;
        }
    }


    /**
     * Maps a key from buildKey to the last tempo given for it to setChordTempo; setTempo does not
     * write here.
     */
    public HashMap<String, Float> tempoMap = new HashMap();

    /*
     * 更改变速信息
     * */
    public void setChordTempo(String chord, float i) {
        tempo = i;
        soundEngine.setTempo(i);

        tempoMap.put(chord, i);
        new StringBuilder().append("--------setChordTempo:").append(chord).append("--").append(i);
    }

    public void setTranspose(int transpose) {
        this.transpose = transpose;
    }

    /**
     * 切换伴奏。
     *
     * @param target   目标播放数据
     * @param callback 伴奏已是当前伴奏时回调缓存状态
     */
    public void switchChord(ChordPlayInfo target, SoundEngine.PlayCallback callback) {
        // 预加载伴奏切换
        if (!target.equals(lastPlayInfo)) {
            // This branch also runs on the first call, because equals returns false for a null
            // lastPlayInfo. The engine is prepared before the async load starts, and the callback
            // goes along with the load.
            lastPlayInfo = target;
            soundEngine.prepareChord(target);
            loadChordAsync(target, callback);
        } else if (callback != null) {
            // 已经是当前伴奏
            if (soundEngine.isCached(target)) {
                callback.onCached(target);
            } else {
                callback.onNotCached(target);
            }
        }
        ChordPlayInfo currentInfo = lastPlayInfo;


        // A factor from 0.2 to 1 is used as it is; otherwise the "ci_piano" instrument gets 0.8
        // and every other one 0.48. Example: factor 0 with "nylon_guitar" gives 0.48.
        if (currentInfo != null && currentInfo.chordVolumeFactor >= 0.2f && currentInfo.chordVolumeFactor <= 1) {
            chordVolume = currentInfo.chordVolumeFactor;
        } else  if (currentInfo != null && StringUtils.equals(currentInfo.instruments,"ci_piano")) {
            chordVolume = 0.8f;
        } else {
            chordVolume = 0.48f;
        }
        // Reapplies the current tempo under the new key. An info with a null category, such as one
        // from an effect group, is filed under the empty key.
        String tempoKey = buildKey(target.instruments, target.category, target.playStyle);
        setChordTempo(tempoKey, tempo);
    }

    // 设置变速
    public void setTempo(float vol) {
        // Unlike setChordTempo, this skips the engine when it is null and leaves tempoMap
        // untouched.
        if (soundEngine != null) {
            soundEngine.setTempo(vol);
        }
        this.tempo = vol;
        new StringBuilder().append("--------setTempo:").append(vol);
    }


    public void setTrackState(int track, boolean open) {
        soundEngine.setTrackState(track, open);
    }

    /**
     * preloadChordResource calls onFailure itself for bad input and otherwise hands the callback
     * to the engine.
     */
    public interface LoadCallback {
        /**
         * 开始加载音源
         */
        void onStart();

        /**
         * 加载失败
         */
        void onFailure();
    }

    public enum GestureType {
        OnClickDown,
        OnMoveUp,
        OnMoveDown
    }
}
