/*
 * Wraps a plain function as a lifecycle Observer whose equality and hash come from the wrapped
 * function, so two wrappers of one function match.
 */
package com.evnofen.aimusic.features.upgrade

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(t: T) {
        function(t)
    }

    /**
     * Any Observer that also implements FunctionAdapter with an equal delegate counts as equal,
     * not only FunctionObserver instances.
     */
    override fun equals(other: Any?) = run {
        other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode() = getFunctionDelegate().hashCode()
}
