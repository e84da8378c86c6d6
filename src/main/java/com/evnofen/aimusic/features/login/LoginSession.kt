/*
 * Holds one login token and user id in process memory, shared through a single object by every
 * caller.
 */
package com.evnofen.aimusic.features.login

object LoginSession {
    private var token: String? = ""
    private var userId: Long = 0L

    fun getToken(): String? = token

    fun setToken(value: String?) {
        token = value
    }

    fun getUserId(): Long = userId

    fun setUserId(value: Long) {
        userId = value
    }
}
