package com.evnofen.aimusic.features.login

object LoginSession {
    /**
     * Starts as an empty string, not null. userId is 0 until set.
     */
    var token: String? = ""
    var userId: Long = 0L
}
