/*
 * Maps each Preferences snapshot to the Boolean stored under the enum's key, or null when absent.
 */
package com.evnofen.aimusic.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun Flow<Preferences>.booleanByEnum(dataStoreEnum: DataStoreEnum): Flow<Boolean?> {
    return map { it[dataStoreEnum.key as Preferences.Key<Boolean>] }
}
