/*
 * Turns a Preferences flow into a String? flow. Collecting it collects upstream through
 * GetStringOnceMapCollector, so each snapshot yields one value.
 */
package com.evnofen.aimusic.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GetStringOnceMapFlow(
    private val upstream: Flow<Preferences>,
    private val dataStoreEnum: DataStoreEnum
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(GetStringOnceMapCollector(collector, dataStoreEnum))
    }
}
