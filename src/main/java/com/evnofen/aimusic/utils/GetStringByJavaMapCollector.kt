/*
 * Takes each Preferences snapshot from upstream and passes the string stored under one key
 * downstream.
 */
package com.evnofen.aimusic.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class GetStringByJavaMapCollector(
    private val downstream: FlowCollector<String?>,
    private val dataStoreEnum: DataStoreEnum
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // If the key has no entry, null is emitted.
        downstream.emit(value[dataStoreEnum.key as Preferences.Key<String>])
    }
}
