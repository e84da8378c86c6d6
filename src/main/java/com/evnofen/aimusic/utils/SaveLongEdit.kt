/*
 * Writes a Long under the given key into a mutable Preferences set, replacing any earlier value.
 */
package com.evnofen.aimusic.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import com.evnofen.aimusic.base.AppLogger

suspend fun saveLongEdit(
    preferences: MutablePreferences,
    dataStoreEnum: DataStoreEnum,
    value: Long,
    datastoreHelper: DatastoreHelper
) {
    try {
        preferences[dataStoreEnum.key as Preferences.Key<Long>] = value
    } catch (e: Exception) {
        // The exception is only logged and not rethrown.
        AppLogger.logInfo(datastoreHelper.tag, e.toString())
    }
}
