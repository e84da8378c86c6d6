/*
 * Emits, for every upstream Preferences snapshot, the Int stored under the enum's key, or null
 * when absent.
 */
package com.evnofen.aimusic.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class IntByJavaFlow(
    private val source: Flow<Preferences>,
    private val dataStoreEnum: DataStoreEnum
) : Flow<Int?> by flow({
    source.collect {
        emit(it[dataStoreEnum.key as Preferences.Key<Int>])
    }
})
