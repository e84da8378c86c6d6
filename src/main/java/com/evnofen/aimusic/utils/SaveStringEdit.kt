/*
 * Writes a String under the given key into a mutable Preferences set. The write overwrites any
 * existing entry.
 */
package com.evnofen.aimusic.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import com.evnofen.aimusic.base.AppLogger

suspend fun saveStringEdit(
    preferences: MutablePreferences,
    dataStoreEnum: DataStoreEnum,
    value: String,
    datastoreHelper: DatastoreHelper
) {
    try {
        preferences[dataStoreEnum.key as Preferences.Key<String>] = value
    } catch (e: Exception) {
        // Exceptions are logged under the helper's tag and not passed on to the caller.
        AppLogger.logInfo(datastoreHelper.tag, e.toString())
    }
}
