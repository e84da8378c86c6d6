/*
 * Receives every message passed to SEPBLog.log, whether or not console logging is enabled.
 */
package com.telneria.apm.log;

public interface LogCallback {
    void onLog(String tag, String msg);
}
