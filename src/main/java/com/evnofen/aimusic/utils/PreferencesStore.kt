/*
 * Declares the app's single Preferences DataStore, named "evnofen", as a Context extension. The
 * property delegate creates one instance per process and returns it on every access.
 */
package com.evnofen.aimusic.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "evnofen")

/**
 * Returns the same delegated instance, so every caller shares one store.
 */
private fun resolveDataStore(context: Context): DataStore<Preferences> {
    return context.dataStore
}
