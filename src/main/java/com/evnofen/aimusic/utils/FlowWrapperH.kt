/*
 * Wraps another Flow and hands each collect call to it unchanged, so collectors see the same
 * values.
 */
package com.evnofen.aimusic.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FlowWrapperH<T>(
    private val flow: Flow<T>
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        return flow.collect(collector)
    }
}
