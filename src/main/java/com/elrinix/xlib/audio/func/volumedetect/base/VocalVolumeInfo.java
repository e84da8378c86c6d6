/*
 * Holds the results of one vocal volume detection: max, mean, min and peak DB values, a time
 * ratio, the vocal detection duration and a detection result flag. Each is read and written
 * through plain getters and setters, with no range checks. Fields stay 0 or false until set. @Keep
 * keeps the class and its members from being removed by shrinking.
 */
package com.elrinix.xlib.audio.func.volumedetect.base;

import androidx.annotation.Keep;

/**
 * 人声音量信息
 */
@Keep
public class VocalVolumeInfo {

  private float maxDBValue; // 最大音量
  private float meanDBValue; // 平均音量
  private float minDBValue; // 最小音量
  private float peakDBValue; // 峰值音量
  private float timeRatio; // 时长比
  private float vocalDuration; // 人声检测时长
  private boolean detectedResult; // 检测结果

  public float getMaxDBValue() {
    return maxDBValue;
  }

  public float getMeanDBValue() {
    return meanDBValue;
  }

  public float getMinDBValue() {
    return minDBValue;
  }

  public float getPeakDBValue() {
    return peakDBValue;
  }

  public float getTimeRatio() {
    return timeRatio;
  }

  public float getVocalDuration() {
    return vocalDuration;
  }

  public boolean isDetectedResult() {
    return detectedResult;
  }

  public void setDetectedResult(boolean detectedResult) {
    this.detectedResult = detectedResult;
  }

  public void setMaxDBValue(float maxDBValue) {
    this.maxDBValue = maxDBValue;
  }

  public void setMeanDBValue(float meanDBValue) {
    this.meanDBValue = meanDBValue;
  }

  public void setMinDBValue(float minDBValue) {
    this.minDBValue = minDBValue;
  }

  public void setPeakDBValue(float peakDBValue) {;
    this.peakDBValue = peakDBValue;
  }

  public void setTimeRatio(float timeRatio) {
    this.timeRatio = timeRatio;
  }

  public void setVocalDuration(float vocalDuration) {
    this.vocalDuration = vocalDuration;
  }

  @Override
  public String toString() {
    // Prints super.toString() followed by every field inside braces, with meanDBValue first rather
    // than in declaration order.
    StringBuilder builder = new StringBuilder();
    builder.append(super.toString())
        .append("{ meanDBValue = ").append(getMeanDBValue())
        .append(" minDBValue = ").append(getMinDBValue())
        .append(" maxDBValue = ").append(getMaxDBValue())
        .append(" peakDBValue = ").append(getPeakDBValue())
        .append(" timeRatio = ").append(getTimeRatio())
        .append(" vocalDuration = ").append(getVocalDuration())
        .append(" detectedResult = ").append(isDetectedResult())
        .append("}");

    return builder.toString();
  }
}
