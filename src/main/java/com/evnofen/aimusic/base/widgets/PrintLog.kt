package com.evnofen.aimusic.base.widgets

import logging.Logger

/**
 * Debug line of the widgets in this package.
 */
fun String.printLog() {
    Logger.d("widgets", this)
}
