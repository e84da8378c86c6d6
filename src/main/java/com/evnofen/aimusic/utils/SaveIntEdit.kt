/*
 * Stores an Int under the given key in a mutable Preferences set.
 */
package com.evnofen.aimusic.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import com.evnofen.aimusic.base.AppLogger

suspend fun saveIntEdit(
    preferences: MutablePreferences,
    dataStoreEnum: DataStoreEnum,
    value: Int,
    datastoreHelper: DatastoreHelper
) {
    try {
        // Assignment replaces any value already held for this key.
        preferences[dataStoreEnum.key as Preferences.Key<Int>] = value
    } catch (e: Exception) {
        // Failures are logged with the helper's tag and not rethrown.
        AppLogger.logInfo(datastoreHelper.tag, e.toString())
    }
}
