/*
 * For every Preferences snapshot it receives, emits the string held under the configured key, or
 * null when that key is absent.
 */
package com.evnofen.aimusic.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class GetStringOnceMapCollector(
    private val downstream: FlowCollector<String?>,
    private val dataStoreEnum: DataStoreEnum
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[dataStoreEnum.key as Preferences.Key<String>])
    }
}
