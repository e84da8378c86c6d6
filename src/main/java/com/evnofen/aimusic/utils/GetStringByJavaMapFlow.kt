/*
 * Wraps a Preferences flow as a String? flow. Each collect subscribes to upstream and sends every
 * snapshot through GetStringByJavaMapCollector.
 */
package com.evnofen.aimusic.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GetStringByJavaMapFlow(
    private val upstream: Flow<Preferences>,
    private val dataStoreEnum: DataStoreEnum
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(GetStringByJavaMapCollector(collector, dataStoreEnum))
    }
}
