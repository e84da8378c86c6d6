package com.evnofen.aimusic.utils

import logging.Logger

/**
 * Logs this text at debug level under tag.
 */
fun String.log(tag: String = "LogExt") = Logger.d(tag, this)
