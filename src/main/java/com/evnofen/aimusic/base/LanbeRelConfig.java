/*
 * Holds limits and settings for audio and video material as a kept bean with one getter and one
 * setter per field; nothing here checks or derives values. Numbers start at zero and lists and
 * strings at null until set, and only enableUrlConvert starts true.
 */
package com.evnofen.aimusic.base;

import java.util.List;

import androidx.annotation.Keep;

@Keep
public class LanbeRelConfig {
    /**
     * Null until set, so readers must handle null as well as an empty list.
     */
    private List<String> audioFormat;

    /**
     * Minimum and maximum values are stored separately, and nothing checks that a minimum is not
     * above its maximum.
     */
    private int audioMaxDuration;

    private int audioMaxSize;

    private int audioMinDuration;

    private String guideVideoCoverUrl;

    private String guideVideoUrl;

    private String ruleTips;

    /**
     * Stored as given, with no range check.
     */
    private double silentThreshold;

    private long urlConvertTimeOut;

    private List<String> videoFormat;

    private int videoMaxDuration;

    private int videoMaxSize;

    private int videoMinDuration;

    /**
     * Zero until set; no check keeps it positive.
     */
    private double videoWHRatio;

    /**
     * Starts true, so an instance whose setter is never called reports URL conversion as enabled.
     */
    private boolean enableUrlConvert = true;

    /**
     * Returns the held list itself, so changes made through it alter this object.
     */
    public List<String> getAudioFormat() {
        return this.audioFormat;
    }

    public int getAudioMaxDuration() {
        return this.audioMaxDuration;
    }

    public int getAudioMaxSize() {
        return this.audioMaxSize;
    }

    public int getAudioMinDuration() {
        return this.audioMinDuration;
    }

    public String getGuideVideoCoverUrl() {
        return this.guideVideoCoverUrl;
    }

    public String getGuideVideoUrl() {
        return this.guideVideoUrl;
    }

    public String getRuleTips() {
        return this.ruleTips;
    }

    public double getSilentThreshold() {
        return this.silentThreshold;
    }

    public long getUrlConvertTimeOut() {
        return this.urlConvertTimeOut;
    }

    public List<String> getVideoFormat() {
        return this.videoFormat;
    }

    public int getVideoMaxDuration() {
        return this.videoMaxDuration;
    }

    public int getVideoMaxSize() {
        return this.videoMaxSize;
    }

    public int getVideoMinDuration() {
        return this.videoMinDuration;
    }

    public double getVideoWHRatio() {
        return this.videoWHRatio;
    }

    public boolean isEnableUrlConvert() {
        return this.enableUrlConvert;
    }

    /**
     * Stores the caller's list reference as it is, so later changes by the caller show here too.
     */
    public void setAudioFormat(List<String> audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setAudioMaxDuration(int audioMaxDuration) {
        this.audioMaxDuration = audioMaxDuration;
    }

    public void setAudioMaxSize(int audioMaxSize) {
        this.audioMaxSize = audioMaxSize;
    }

    public void setAudioMinDuration(int audioMinDuration) {
        this.audioMinDuration = audioMinDuration;
    }

    public void setEnableUrlConvert(boolean enableUrlConvert) {
        this.enableUrlConvert = enableUrlConvert;
    }

    public void setGuideVideoCoverUrl(String guideVideoCoverUrl) {
        this.guideVideoCoverUrl = guideVideoCoverUrl;
    }

    public void setGuideVideoUrl(String guideVideoUrl) {
        this.guideVideoUrl = guideVideoUrl;
    }

    public void setRuleTips(String ruleTips) {
        this.ruleTips = ruleTips;
    }

    public void setSilentThreshold(double silentThreshold) {
        this.silentThreshold = silentThreshold;
    }

    public void setUrlConvertTimeOut(long urlConvertTimeOut) {
        this.urlConvertTimeOut = urlConvertTimeOut;
    }

    public void setVideoFormat(List<String> videoFormat) {
        this.videoFormat = videoFormat;
    }

    public void setVideoMaxDuration(int videoMaxDuration) {
        this.videoMaxDuration = videoMaxDuration;
    }

    public void setVideoMaxSize(int videoMaxSize) {
        this.videoMaxSize = videoMaxSize;
    }

    public void setVideoMinDuration(int videoMinDuration) {
        this.videoMinDuration = videoMinDuration;
    }

    public void setVideoWHRatio(double videoWHRatio) {
        this.videoWHRatio = videoWHRatio;
    }
}
