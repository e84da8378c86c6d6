/*
 * Removes the given key's entry from a mutable Preferences set.
 */
package com.evnofen.aimusic.utils

import androidx.datastore.preferences.core.MutablePreferences

suspend fun removeEdit(
    preferences: MutablePreferences,
  dataStoreEnum: DataStoreEnum
) {
    preferences.remove(dataStoreEnum.key)
}
