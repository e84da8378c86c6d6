package com.evnofen.aimusic.xlog

/**
 * A result callback that carries its value: the worker sets value, then calls reload() on
 * success or reset() on failure.
 */
abstract class ValueHolder<T> {
    var value: T? = null

    abstract fun reset()

    abstract fun reload()
}
