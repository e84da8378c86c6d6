/*
 * A function object that passes each value to the wrapped Observer only while the fragment is
 * added. A null fragment drops every value.
 */
package com.evnofen.aimusic.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

internal
class FragmentAddedObserverForwarder(
    private val fragment: Fragment?,
    private val observer: Observer<Any?>
) : ((Any?) -> Unit) {
    override fun invoke(value: Any?) {
        if (fragment?.isAdded == true) {
            observer.onChanged(value)
        }
    }

}
