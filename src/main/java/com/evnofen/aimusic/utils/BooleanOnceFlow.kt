/*
 * Same as booleanByEnum: each Preferences snapshot yields the Boolean under the enum's key, or
 * null.
 */
package com.evnofen.aimusic.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun Flow<Preferences>.booleanOnceEnum(dataStoreEnum: DataStoreEnum): Flow<Boolean?> {
    return map { it[dataStoreEnum.key as Preferences.Key<Boolean>] }
}
