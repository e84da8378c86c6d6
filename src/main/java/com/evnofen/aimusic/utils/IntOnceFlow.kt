/*
 * Emits, for every upstream Preferences snapshot, the Int stored under the enum's key.
 */
package com.evnofen.aimusic.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class IntOnceFlow(
    private val source: Flow<Preferences>,
    private val dataStoreEnum: DataStoreEnum
) : Flow<Int> by flow({
    source.collect {
        // An absent key yields 0, so this flow never emits null.
        emit(it[dataStoreEnum.key as Preferences.Key<Int>] ?: 0)
    }
})
