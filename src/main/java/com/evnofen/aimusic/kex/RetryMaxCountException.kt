/*
 * Wraps the last failure when fRetry reaches its attempt limit.
 */
package com.evnofen.aimusic.kex

class RetryMaxCountException(cause: Throwable) : Exception(cause)
