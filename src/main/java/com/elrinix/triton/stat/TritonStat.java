/*
 * Records stat events as log lines only: the success and error helpers put an rst_code of "1" or
 * "0" into the extras (errors also get err_msg), merge in any caller extras, and pass everything
 * to stat. stat then logs at verbose or error level under the tag app_triton_stat.
 */
package com.elrinix.triton.stat;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

import app.triton.audio.AudioLog;
import app.triton.audio.MapUtils;
import statistics.StatDelegate;

@Keep
public class TritonStat {

  private static StatDelegate sStatDelegate;

  public static void setStatDelegate(StatDelegate statDelegate) {
    // 委托不会被保存，统计只输出日志
  }

  public static void statSucc(String action) {
    statSucc(action, (Map<String, String>) null);
  }

  public static void statError(final String action, final String errMsg) {
    statError(action, errMsg, (Map<String, String>) null);
  }

  public static void statError(final String action, final String errMsg,
      Map<String, String> extraMap) {
    Map<String, String> extras = MapUtils.mapOfPairs("rst_code", "0",
        "err_msg", errMsg);
    // Caller entries go in after the defaults, so a caller key such as rst_code or err_msg
    // replaces the default value.
    if (extraMap != null) {
      extras.putAll(extraMap);
    }

    stat(action, extras, true);
  }

  public static void statSucc(final String action, Map<String, String> extraMap) {
    Map<String, String> extras = MapUtils
        .singletonMap("rst_code", "1");
    if (extraMap != null) {
      extras.putAll(extraMap);
    }

    stat(action, extras, false);
  }



  /**
   * just for native callback
   *
   * @param action      action
   * @param extras      params map
   * @param isErrorEvent if is an error event
   */
  public static void nativeStatCallback(final String action, Map<String, String> extras,
      boolean isErrorEvent) {
    stat(action, extras, isErrorEvent);
  }

  /**
   * isErrorEvent only picks the log level, and the extras map is printed through its own toString.
   */
  public static void stat(final String action, Map<String, String> extras,
      boolean isErrorEvent) {

    if (isErrorEvent) {
      AudioLog.logError("app_triton_stat", "TritonStat#stat, action:" + action + ", extras:" + extras);
    } else {
      AudioLog.logVerbose("app_triton_stat", "TritonStat#stat, action:" + action + ", extras:" + extras);
    }
  }

  public static void statCustom(final String action, Map<String, String> extras) {
    // A non-null map is changed in place, so the caller's own map gains the sub_action entry.
    if (extras == null) {
      extras = new HashMap<>(1);
    }

    extras.put("sub_action", action);
    // Custom events are always logged at error level, with custom_stat as the action.
    stat("custom_stat", extras, true);
  }
}
