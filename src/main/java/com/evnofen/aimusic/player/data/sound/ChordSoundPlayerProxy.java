/*
 * Wraps two chord players, a sound pool route and a Triton route, and chooses which one loads,
 * plays and stops each chord from a TritonUsage policy, the tempo and whether dual mode is on.
 * applyTritonUsage creates or releases the routes for a policy, and the setters push tempo, play
 * info and reset or stop calls to every route that is still live. load reports start and finish
 * through a DataLoadListenerDelegate that merges the per-route callbacks by tag. play returns ids
 * offset by route, which stop decodes back to the route and its raw id.
 */
package com.evnofen.aimusic.player.data.sound;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.Keep;
import logging.ErrorLogger;
import androidx.core.math.MathUtils;
import com.evnofen.aimusic.utils.StringUtils;

import com.elrinix.triton.TritonAudio;
import com.evnofen.aimusic.player.config.pojo.ChordPlayInfo;
import com.evnofen.aimusic.player.data.effect.AudioEffectManagerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChordSoundPlayerProxy implements ChordPlayer {

    /**
     * Stays null until the constructor runs applyTritonUsage, which makes the first policy differ
     * from the stored one and so always sets up the routes.
     */
    public TritonUsage tritonUsage = null; // 默认null代表尚未初始化
    /**
     * Dual mode needs both this flag and BOTH usage, so clearing it turns BOTH back into
     * single-route behaviour without changing the policy.
     */
    public boolean bothEnabled = true;

    public ChordSoundPlayer soundPoolPlayer;
    public ChordSoundPlayer tritonPlayer;
    public final ChordResourceSource host;

    public ChordPlayInfo curChordPlayInfo;
    public float tempo = 1.f;

    /**
     * Binds one route's load callbacks to a shared delegate under a fixed tag; the constructor
     * registers the tag, so it must be built before that route starts loading.
     */
    public static class TagLoadListener implements PlayListener {
        public final String tag;
        public DataLoadListenerDelegate delegate;

        public TagLoadListener(String tag, DataLoadListenerDelegate delegate, boolean primaryTag) {
            this.tag = tag;
            this.delegate = delegate;
            delegate.addTag(this.tag, primaryTag);
        }

        @Override
        public void onStart() {
            delegate.onStart(this.tag);
        }

        @Override
        public void onFinish() {
            delegate.onFinish(this.tag);
        }

        /**
         * Timeouts are not passed on, so they never change the tag states or the merged callbacks.
         */
        @Override
        public void onTimeout() {

        }
    }

    /**
     * Merges the callbacks of several routes into a single start and finish on the wrapped
     * listener, each delivered at most once thanks to the two atomic flags.
     */
    public static class DataLoadListenerDelegate {
        public ChordPlayer.PlayListener listener;
        public String primaryTag; // 主监听的key
        public final Map<String, Integer> tagStates;
        public AtomicBoolean started = new AtomicBoolean(false);
        public AtomicBoolean finished = new AtomicBoolean(false);

        public DataLoadListenerDelegate(ChordPlayer.PlayListener listener) {
            this.listener = listener;
            tagStates = new HashMap<>(2);  // tags的key为: 系统player, triton; value为 0=未开始, 1=开始, 2=结束
        }

        /**
         * Tags added after the merged start or finish has fired, or added twice, are ignored; the
         * first tag flagged primary becomes the primary and later ones only join as plain tags.
         */
        public void addTag(String tag, boolean primaryTag) {
            synchronized (tagStates) {
                boolean on = this.started.get() || this.finished.get();
                if (on) {
                    return;
                }
                if (tagStates.containsKey(tag)) {
                    return;
                }
                tagStates.put(tag, 0);
                if (primaryTag) {
                    // 只有第一个主tag生效
                    if (StringUtils.isEmpty(this.primaryTag)) {
                        this.primaryTag = tag;
                    }
                }
            }
        }

        /**
         * The merged start fires on the primary tag's start, or on the first registered tag's
         * start when there is no primary; unknown tags are ignored.
         */
        public void onStart(String tag) {
            boolean trigger = false;
            synchronized (tagStates) {
                if (tagStates.containsKey(tag)) {
                    tagStates.put(tag, 1);
                    if (StringUtils.isEmpty(primaryTag) || StringUtils.isEqual(primaryTag, tag)) {
                        trigger = true;
                    }
                }
            }
            if (trigger) {
                // compareAndSet keeps two routes starting at once from firing the listener twice.
                if (started.compareAndSet(false, true)) {
                    listener.onStart();
                }
            }
        }

        /**
         * With a primary tag only its finish counts, even if other routes are still loading; with
         * none, every tag must reach 2, so for tags A and B, finishing A leaves B at 0 or 1 and
         * nothing fires until B finishes too.
         */
        public void onFinish(String tag) {
            boolean trigger = false;
            synchronized (tagStates) {
                if (tagStates.containsKey(tag)) {
                    tagStates.put(tag, 2);
                    if (StringUtils.isNotEmpty(primaryTag)) {
                        trigger = StringUtils.isEqual(primaryTag, tag); // 主的到了直接算
                    } else {
                        int val = 2;
                        trigger = true; // 全部结束才算
                        for (Integer integer : tagStates.values()) {
                            if (integer != val) {
                                trigger = false;
                            }
                        }
                    }
                }
            }

            if (trigger) {
                if (finished.compareAndSet(false, true)) {
                    listener.onFinish();
                }
            }
        }
    }


    @Keep
    public enum TritonUsage {
        // 不使用triton
        NONE("0"),
        // 变速时使用triton
        TEMPO("1"),
        // 只使用triton
        ALL("2"),
        // 双路
        BOTH("3");
        private String switchVal;

        TritonUsage(String switchConfig) {
            this.switchVal = switchConfig;
        }

        public static String getSwitchVal(TritonUsage usage) {
            return usage.switchVal;
        }

        /**
         * Any value that matches no entry falls back to NONE, so an unknown config string turns
         * Triton off.
         */
        public static TritonUsage fromVal(String usage) {
            TritonUsage targetMode = NONE;
            for (TritonUsage tritonUsage : TritonUsage.values()) {
                if (StringUtils.isEqual(tritonUsage.switchVal, usage)) {
                    targetMode = tritonUsage;
                    break;
                }
            }
            return targetMode;
        }
    }

    /**
     * Added to positive Triton stream ids so both routes can share one id space; Triton id 5
     * becomes 1073700005, while sound pool id 7 stays 7.
     */
    private final static int DUAL_TRITON_OFFSET = 1073700000; // triton流id加的偏移,用来区别是哪路出去的

    public ChordSoundPlayerProxy(ChordResourceSource host) {
        this.host = host;
        initUsage();
    }

    public final void initUsage() {
        // Turns TEMPO into its config string and back, so the starting policy is always TEMPO
        // unless applyTritonUsage then drops it to NONE.
        TritonUsage usage = TritonUsage.fromVal(TritonUsage.getSwitchVal(TritonUsage.TEMPO));
        applyTritonUsage(usage);

    }

    /**
     * Applies a policy by creating or releasing routes, then pushes the stored policy to every
     * route that exists.
     */
    public final void applyTritonUsage(TritonUsage usageNew) {
        // 判断兼容性
        final int minCompatibleLevel = MathUtils.clamp(TritonAudio.CompatibleLevel.NOT_RECOMMEND.ordinal(),
                TritonAudio.CompatibleLevel.NOT_RECOMMEND.ordinal(), TritonAudio.CompatibleLevel.RUN_WELL.ordinal());


        // When the device's Triton level ranks below NOT_RECOMMEND, any Triton policy becomes
        // NONE, so the later check compares against what is really used.
        if (usageNew != TritonUsage.NONE && TritonAudio.getCompatibleLevel().ordinal() < minCompatibleLevel) {
            // 如果不兼容,强制置为NONE
            usageNew = TritonUsage.NONE;

        }

        // Because of this early return, a route released elsewhere is not recreated by applying
        // the same policy again.
        if (this.tritonUsage == usageNew) { // 策略未变,不处理
            return;
        }


        this.tritonUsage = usageNew; // 保存当前策略
        if (usageNew == TritonUsage.NONE) { // 不使用triton时释放triton路
            if (tritonPlayer != null) {
                stopPlayersOf(tritonPlayer, AudioEffectManagerFactory.Strategy.TRITON);
            }
        } else {
            // A released route is replaced with a new one instead of being reused.
            if (tritonPlayer == null || tritonPlayer.isReleased()) {
                this.tritonPlayer = createPlayer(AudioEffectManagerFactory.Strategy.TRITON);
            }
        }
        // ALL只用triton,释放系统player;其余情况保证系统player可用
        if (usageNew == TritonUsage.ALL) {
            if (soundPoolPlayer != null) {
                stopPlayersOf(soundPoolPlayer, AudioEffectManagerFactory.Strategy.SOUNDPOOL);
            }
        } else {
            if (soundPoolPlayer == null || soundPoolPlayer.isReleased()) {
                this.soundPoolPlayer = createPlayer(AudioEffectManagerFactory.Strategy.SOUNDPOOL);
            }
        }
        // 把当前策略同步给所有路
        if (tritonPlayer != null) {
            tritonPlayer.setTritonUsage(tritonUsage);
        }
        if (soundPoolPlayer != null) {
            soundPoolPlayer.setTritonUsage(tritonUsage);
        }
    }

    /**
     * Releases only a live player; the strategy argument plays no part in this.
     */
    public final void stopPlayersOf(ChordPlayer player, AudioEffectManagerFactory.Strategy strategy) {
        if (!player.isReleased()) {
            player.release();
        }
    }

    /**
     * Ids of zero or below are failures and pass through unchanged, so callers can still spot them
     * after offsetting.
     */
    public final int offsetStreamId(int sourceId, AudioEffectManagerFactory.Strategy sourceStrategy) {
        if (sourceId <= 0) {
            return sourceId;
        }
        return sourceId + ((sourceStrategy == AudioEffectManagerFactory.Strategy.TRITON) ? DUAL_TRITON_OFFSET : 0);
    }

    /**
     * Negative ids yield null. Any id above the offset is read as Triton, so 1073700005 gives
     * (TRITON, 5), while 7 gives a negative remainder and stays (SOUNDPOOL, 7); the split holds
     * only while sound pool ids stay at or below the offset.
     */
    public final Pair<AudioEffectManagerFactory.Strategy, Integer> parseStreamId(int dstId) {
        if (dstId < 0) {
            return null;
        }
        AudioEffectManagerFactory.Strategy strategy = AudioEffectManagerFactory.Strategy.SOUNDPOOL;
        int sourceId = dstId - DUAL_TRITON_OFFSET;
        if (sourceId > 0) {
            strategy = AudioEffectManagerFactory.Strategy.TRITON;
        } else {
            sourceId = dstId;
        }

        return Pair.create(strategy, sourceId);
    }

    /**
     * A new route is given the current play info, tempo and policy, so one made mid-session
     * matches the live route; onReset runs before the policy is set.
     */
    public final ChordSoundPlayer createPlayer(AudioEffectManagerFactory.Strategy strategy) {
        ChordSoundPlayer player = new ChordSoundPlayer(host, AudioEffectManagerFactory.create(strategy));
        player.setChordPlayInfo(curChordPlayInfo);
        player.setTempo(this.tempo);
        player.setPlayCallback(null);
        player.onReset();
        player.setTritonUsage(this.tritonUsage);
        return player;
    }

    /**
     * 让各路player加载资源
     *
     * @param context        上下文
     * @param run            当前和弦播放信息
     * @param chordSoundSet  要加载的资源列表
     * @param isLinked       透传给各路player的加载参数
     * @param listener       加载开始/结束回调,可为null
     **/
    public void load(Context context, ChordPlayInfo run, List<String> chordSoundSet, boolean isLinked,
                     PlayListener listener) {
        // 判断是否允许tempo变速
        boolean isTempoChangeSupported = (tritonUsage != TritonUsage.NONE)&&run!=null&&run.enableTempo;

        // The error is only reported, and loading still goes ahead.
        if (!isTempoChangeSupported && 1.f != this.tempo) {
            // 如果不支持变速但是tempo不是1,说明出错了
            reportLoadError(run, "VAL_RST_CODE_ERR_TEMPO");
        }

        loadPlayers(isTempoChangeSupported, context, run, chordSoundSet, isLinked, listener);
    }

    public final void loadPlayers(boolean isTempoChangeSupported, Context context, ChordPlayInfo chordPlayInfo, List<String> chordSoundSet, boolean isLinked, PlayListener listener) {
        // Triton is asked to load when tempo change is supported, when it is the only route, or in
        // dual mode; with NONE it is skipped, since both earlier checks fail.
        boolean hasTritonLoadMission = isTempoChangeSupported || tritonUsage == TritonUsage.ALL || isDualMode();
        ChordSoundPlayerProxy.TagLoadListener tritonLoad = null;
        ChordSoundPlayerProxy.TagLoadListener sysLoad = null;

        if (listener != null) {
            ChordSoundPlayerProxy.DataLoadListenerDelegate delegate = new ChordSoundPlayerProxy.DataLoadListenerDelegate(listener);
            boolean primarySet = false;
            // In dual mode Triton is primary if it loads; otherwise the sound pool tag becomes
            // primary.
            if (isDualMode()) {
                if (hasTritonLoadMission && this.tritonPlayer != null && !this.tritonPlayer.isReleased()) {
                    tritonLoad = new ChordSoundPlayerProxy.TagLoadListener(AudioEffectManagerFactory.Strategy.TRITON.name(), delegate, true);
                    primarySet = true;
                }
                if (this.soundPoolPlayer != null && !this.soundPoolPlayer.isReleased()) {
                    sysLoad = new ChordSoundPlayerProxy.TagLoadListener(AudioEffectManagerFactory.Strategy.SOUNDPOOL.name(), delegate, !primarySet);
                }
            } else {
                if (this.soundPoolPlayer != null && !this.soundPoolPlayer.isReleased()) {
                    // Outside dual mode the sound pool is primary when tempo stays at 1 or cannot
                    // change; at tempo 1.5 with tempo change supported it loads as a plain tag and
                    // Triton becomes primary.
                    sysLoad = new ChordSoundPlayerProxy.TagLoadListener(AudioEffectManagerFactory.Strategy.SOUNDPOOL.name(), delegate, (!isTempoChangeSupported || 1.f == this.tempo));
                    primarySet = (!isTempoChangeSupported || 1.f == this.tempo);
                }
                if (hasTritonLoadMission && this.tritonPlayer != null && !this.tritonPlayer.isReleased()) {
                    tritonLoad = new ChordSoundPlayerProxy.TagLoadListener(AudioEffectManagerFactory.Strategy.TRITON.name(), delegate, !primarySet);
                }
            }
        }
        if (hasTritonLoadMission && this.tritonPlayer != null && !this.tritonPlayer.isReleased()) {
            this.tritonPlayer.loadMidis(context, chordPlayInfo, chordSoundSet, isLinked, tritonLoad);
        } else {
            // Cleared so the check below knows Triton did not load either.
            hasTritonLoadMission = false;
        }

        if (this.soundPoolPlayer != null && !this.soundPoolPlayer.isReleased()) {
            this.soundPoolPlayer.loadMidis(context, chordPlayInfo, chordSoundSet, isLinked, sysLoad);
        } else {
            // The error is reported only when neither route could load.
            if (!hasTritonLoadMission) {
                reportLoadError(chordPlayInfo, "VAL_RST_CODE_ERR_PLAYER_NOT_FOUND"); // 两路都没有可用的player
            }
        }
    }


    public final void reportLoadError(ChordPlayInfo resourceInfo, String errCodeTag) {
    }

    private void reportPlayError(ChordPlayInfo resourceInfo, String midiurl, String resId, String errCodeTag) {
    }


    /**
     * True only for BOTH usage with bothEnabled set.
     */
    public final boolean isDualMode() { // 双路模式

        return this.tritonUsage == TritonUsage.BOTH && bothEnabled;
    }

    public float getTempo() {

        return this.tempo;
    }

    /**
     * 设置当前播放的chord
     *
     * @param chordPlayInfo
     */
    public void setCurChordPlay(ChordPlayInfo chordPlayInfo) {
        curChordPlayInfo = chordPlayInfo;
        if (this.soundPoolPlayer != null && !this.soundPoolPlayer.isReleased()) {
            this.soundPoolPlayer.setChordPlayInfo(curChordPlayInfo);
        }
        if (tritonPlayer != null && !tritonPlayer.isReleased()) {
            tritonPlayer.setChordPlayInfo(curChordPlayInfo);
        }
    }

    /**
     * Triton is tried first when the tempo is not 1, when the sound pool route is missing or
     * released, or in dual mode; otherwise the sound pool goes first. The result is offset by the
     * route that actually played, and -101 means the first-choice route was missing.
     */
    public int play(ChordPlayInfo chordPlayInfo, String midiurl, String resId, float volume, boolean isloop, boolean atoAdjust) {
        boolean tempoChanged = 1.f != getTempo();

        if (tempoChanged || soundPoolPlayer == null || soundPoolPlayer.isReleased() || isDualMode()) { // 只有普通情况能先用系统能力
            if (!tempoChanged && tritonUsage != TritonUsage.ALL) {
                TritonUsage usage = TritonUsage.NONE;
            }
            if (tritonPlayer != null && !tritonPlayer.isReleased()) {
                int streamId = tritonPlayer.playChord(chordPlayInfo, midiurl, resId, volume, isloop,
                    atoAdjust);
                // Falling back to the sound pool is allowed only at tempo 1, since that route is
                // not used for changed tempos.
                if (streamId <= 0 && !tempoChanged && (soundPoolPlayer != null && !soundPoolPlayer.isReleased())) {
                    // triton失败且未变速时降级到系统player

                    streamId = soundPoolPlayer.playChord(chordPlayInfo, midiurl, resId, volume, isloop,
                        atoAdjust);

                    return offsetStreamId(streamId, AudioEffectManagerFactory.Strategy.SOUNDPOOL);
                }
                return offsetStreamId(streamId, AudioEffectManagerFactory.Strategy.TRITON);
            } else {
                // The sound pool is not tried here even if it is live, for example in dual mode.
                reportPlayError(chordPlayInfo, midiurl, resId, "VAL_RST_CODE_ERR_TRITON_PLAYER_NOT_FOUND");
                return -101;
            }
        } else {

            if (soundPoolPlayer != null && !soundPoolPlayer.isReleased()) {
                int sysStreamId = soundPoolPlayer.playChord(chordPlayInfo, midiurl, resId, volume, isloop,
                    atoAdjust);
                // A sound pool id of zero or below moves the chord to Triton once, and its result
                // is returned even if that also fails.
                if (sysStreamId <= 0
                    && (tritonPlayer != null && !tritonPlayer.isReleased())) {
                    // 只有一级降级
                    sysStreamId = tritonPlayer.playChord(chordPlayInfo, midiurl, resId, volume, isloop, atoAdjust);

                    return offsetStreamId(sysStreamId, AudioEffectManagerFactory.Strategy.TRITON);
                }
                return offsetStreamId(sysStreamId, AudioEffectManagerFactory.Strategy.SOUNDPOOL);

            } else {
                reportPlayError(chordPlayInfo, midiurl, resId, "VAL_RST_CODE_ERR_SYS_PLAYER_NOT_FOUND");
                return -101;
            }
        }
    }

    /**
     * The tempo is stored even when no route is live, so routes created later get it through
     * createPlayer.
     */
    public void setTempo(float tempo) {
        this.tempo = tempo;
        if (this.soundPoolPlayer != null && !this.soundPoolPlayer.isReleased()) {
            this.soundPoolPlayer.setTempo(tempo);
        }
        if (this.tritonPlayer != null && !this.tritonPlayer.isReleased()) {
            this.tritonPlayer.setTempo(tempo);
        }
    }

    public void reset() {
        if (this.soundPoolPlayer != null && !this.soundPoolPlayer.isReleased()) {
            this.soundPoolPlayer.onReset();
        }
        if (this.tritonPlayer != null && !this.tritonPlayer.isReleased()) {
            this.tritonPlayer.onReset();
        }
    }

    public void pause() {
        if (this.soundPoolPlayer != null && !this.soundPoolPlayer.isReleased()) {
            this.soundPoolPlayer.stopPlaying();
        }
        if (this.tritonPlayer != null && !this.tritonPlayer.isReleased()) {
            this.tritonPlayer.stopPlaying();
        }
    }

    /**
     * Set only by release, and release never clears it.
     */
    public boolean released = false;

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public void release() {
        released = true;
        if (this.soundPoolPlayer != null && !this.soundPoolPlayer.isReleased()) {
            stopPlayersOf(this.soundPoolPlayer, AudioEffectManagerFactory.Strategy.SOUNDPOOL);
        }
        if (this.tritonPlayer != null && !this.tritonPlayer.isReleased()) {
            stopPlayersOf(this.tritonPlayer, AudioEffectManagerFactory.Strategy.TRITON);
        }

    }


    /**
     * Decodes the id from play to pick the route, then passes the raw id to that route; ids from a
     * route that has since been released are silently ignored.
     */
    public void stop(int streamId, boolean animate) {
        Pair<AudioEffectManagerFactory.Strategy, Integer> idInfo = parseStreamId(streamId);
        if (idInfo == null) {
            // Only negative ids get here, since parseStreamId returns null for nothing else; zero
            // is treated as a sound pool id.
            ErrorLogger.d("stop FAILED, illegal streamId " + streamId);
            return;
        }
        if (idInfo.first == AudioEffectManagerFactory.Strategy.SOUNDPOOL) {
            if (this.soundPoolPlayer != null && !this.soundPoolPlayer.isReleased()) {

                this.soundPoolPlayer.setEffectEnabled(idInfo.second, animate);
            }
        } else {
            if (this.tritonPlayer != null && !this.tritonPlayer.isReleased()) {
                this.tritonPlayer.setEffectEnabled(idInfo.second, animate);
            }

        }
    }


}
