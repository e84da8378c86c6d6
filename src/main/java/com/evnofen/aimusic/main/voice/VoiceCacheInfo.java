package com.evnofen.aimusic.main.voice;

import androidx.annotation.Keep;

/**
 * The last uploaded humming record, kept in the data store (AI_VOICE_CACHE_INFO) so that it is
 * restored without uploading again.
 */
@Keep
public class VoiceCacheInfo {
    public String path;
    public String ossId;
    public String md5;
    public long saveTime;
    public long recordTime;
}
