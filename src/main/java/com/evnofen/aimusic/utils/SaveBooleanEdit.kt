/*
 * Stores a Boolean under the given key in a mutable Preferences set.
 */
package com.evnofen.aimusic.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import com.evnofen.aimusic.base.AppLogger

suspend fun saveBooleanEdit(
    preferences: MutablePreferences,
    dataStoreEnum: DataStoreEnum,
    value: Boolean,
    datastoreHelper: DatastoreHelper
) {
    try {
        preferences[dataStoreEnum.key as Preferences.Key<Boolean>] = value
    } catch (e: Exception) {
        // The exception is logged under the helper's tag and swallowed, so the caller gets no
        // error.
        AppLogger.logInfo(datastoreHelper.tag, e.toString())
    }
}
