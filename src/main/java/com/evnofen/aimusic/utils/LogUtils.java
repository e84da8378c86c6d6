/*
 * Sends a throwable to the shared Logger at error level, tagged with this class's simple name.
 */
package com.evnofen.aimusic.utils;

import logging.Logger;

public final class LogUtils {

    public static void logException(Throwable throwable) {
        Logger.error(LogUtils.class.getSimpleName(), throwable);
    }

}
