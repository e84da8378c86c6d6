/*
 * Keeps app settings in two Preferences DataStores, a default one and a per-user one, behind one
 * lazily created instance, and reads or writes each value under a DataStoreEnum key. Every save
 * and remove picks its store through getDataStore, then launches an edit on the single-threaded
 * scope and returns before the edit finishes. Reads take the first emission of the chosen store's
 * data, either as suspend functions or wrapped in runBlocking for callers that cannot suspend.
 * Byte arrays are turned into strings and saved through saveString. Most names in the last region
 * forward to the typed methods above.
 */
package com.evnofen.aimusic.utils

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.proto.base.utils.bytesToString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The constructor is private, so the companion's getInstance is the only way to get an instance.
 */
class DatastoreHelper private constructor(private val context: Context) {

    /**
     * Writes launch here, run one at a time in call order, and return at once, so a read straight
     * after a save may still see the old value.
     */
    private val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))
    val tag = "DatastoreHelper"

    companion object {
        /**
         * Holds the one shared instance once the first getInstance call has created it.
         */
        private var sInstance: DatastoreHelper? = null

        @get:JvmName("instance")
        val instance: DatastoreHelper
            get() = getInstance()

        @JvmStatic
        fun getInstance() =
            sInstance ?: synchronized(this) {
                // The context is taken from AppManager at first access and is then kept for the
                // life of the instance.
                sInstance ?: DatastoreHelper(AppManager.getContext()).also {
                    sInstance = it
                }
            }
    }


    fun remove(type: DataStoreEnum, isByUser: Boolean? = null) {
        scope.launch {
            getDataStore(isByUser).edit {
                // The key is rebuilt from the type's key name. Preferences keys compare by name,
                // so the entry under that name is removed whatever kind of value it holds.
                it.remove(stringPreferencesKey(type.key.name))
            }
        }
    }

    // region boolean
    fun saveBoolean(type: DataStoreEnum, data: Boolean, isByUser: Boolean? = null) {
        scope.launch {
            getDataStore(isByUser).edit {
                it[booleanPreferencesKey(type.key.name)] = data
            }
        }
    }

    /**
     * Blocks the calling thread until the chosen store's current data has been read once.
     */
    fun getBooleanByJava(type: DataStoreEnum, isByUser: Boolean?, default: Boolean) = runBlocking {
        val flow = getDataStore(isByUser).data.booleanByEnum(type)
        // The caller's default is used only when the looked-up value comes back null.
        flow.first() ?: default
    }

    suspend fun getBooleanOnce(type: DataStoreEnum, isByUser: Boolean? = null): Boolean? {
        val flow = getDataStore(isByUser).data.booleanByEnum(type)
        return flow.first()
    }
    // endregion

    // region int
    fun saveInt(type: DataStoreEnum, data: Int, isByUser: Boolean? = null) {
        scope.launch {
            getDataStore(isByUser).edit {
                it[intPreferencesKey(type.key.name)] = data
            }
        }
    }

    fun getIntByJava(type: DataStoreEnum, isByUser: Boolean?) = runBlocking {
        // Blocks until the first value from the wrapped flow arrives and returns it as it is, with
        // no default.
        val flow = getDataStore(isByUser).data.let { IntByJavaFlow(it, type) }
        return@runBlocking flow.first()
    }

    suspend fun getIntOnce(type: DataStoreEnum, isByUser: Boolean? = null): Int? {
        val flow = getDataStore(isByUser).data.let { IntByJavaFlow(it, type) }
        return flow.first()
    }

    fun saveLong(type: DataStoreEnum, data: Long, isByUser: Boolean? = null) {
        scope.launch {
            getDataStore(isByUser).edit {
                it[longPreferencesKey(type.key.name)] = data
            }
        }
    }

    fun getLongByJava(type: DataStoreEnum, isByUser: Boolean?) = runBlocking {
        val flow = getDataStore(isByUser).data.let { LongByJavaFlow(it, type) }
        return@runBlocking flow.first()
    }
    // endregion

    // region String
    fun saveString(type: DataStoreEnum, data: String, isByUser: Boolean? = null) {
        scope.launch {
            getDataStore(isByUser).edit {
                it[stringPreferencesKey(type.key.name)] = data
            }
        }
    }

    /**
     * Blocks the caller. Callers that can suspend should use getStringOnce, which reads the same
     * flow.
     */
    fun getStringByJava(type: DataStoreEnum, isByUser: Boolean? = null) = runBlocking {
        val flow = getDataStore(isByUser).data.let { GetStringByJavaMapFlow(it, type) }
        flow.first()
    }

    suspend fun getStringOnce(type: DataStoreEnum, isByUser: Boolean? = null): String? {
        val flow = getDataStore(isByUser).data.let { GetStringByJavaMapFlow(it, type) }
        return flow.first()
    }

    fun saveByteArray(type: DataStoreEnum, data: ByteArray, isByUser: Boolean? = null) {
        // The bytes are kept as a string value under the type's key, so a later saveString with
        // the same type overwrites them.
        val value = bytesToString(data)
        saveString(type, value, isByUser)
    }

    suspend fun getByteArrayOnce(type: DataStoreEnum, isByUser: Boolean? = null): ByteArray? {
        val data = getDataStore(isByUser).data.let { ByteArrayOnceFlow(it, type) }
        return data.first()
    }

    /**
     * Only true selects the per-user store. With isByUser set to null or false, for example
     * through a default argument, the call goes to context.dataStore.
     */
    fun getDataStore(isByUser: Boolean?) =
        if (isByUser == true)
            UserDataStoreManager.getDataStore(context)
        else
            context.dataStore

    // region the other names callers use
    fun getString(type: DataStoreEnum, isByUser: Boolean? = null) = getStringByJava(type, isByUser)

    fun readString(type: DataStoreEnum, isByUser: Boolean? = null) = getStringByJava(type, isByUser)

    suspend fun getStringSuspend(type: DataStoreEnum, isByUser: Boolean? = null) = getStringOnce(type, isByUser)

    suspend fun getStringAsync(type: DataStoreEnum, isByUser: Boolean? = null) = getStringOnce(type, isByUser)

    fun putString(type: DataStoreEnum, data: String, isByUser: Boolean? = null) = saveString(type, data, isByUser)

    /**
     * Unlike getBooleanByJava, this takes no default and passes on whatever getBooleanOnce yields,
     * including null.
     */
    fun getBoolean(type: DataStoreEnum, isByUser: Boolean? = null) = runBlocking { getBooleanOnce(type, isByUser) }

    fun readBoolean(type: DataStoreEnum, isByUser: Boolean? = null) = getBoolean(type, isByUser)

    fun putBoolean(type: DataStoreEnum, data: Boolean, isByUser: Boolean? = null) = saveBoolean(type, data, isByUser)

    suspend fun getIntSuspend(type: DataStoreEnum, isByUser: Boolean? = null) = getIntOnce(type, isByUser)

    suspend fun getIntAwait(type: DataStoreEnum, isByUser: Boolean? = null) = getIntOnce(type, isByUser)

    suspend fun getByteArray(type: DataStoreEnum, isByUser: Boolean? = null) = getByteArrayOnce(type, isByUser)

    fun removeValue(type: DataStoreEnum, isByUser: Boolean? = null) = remove(type, isByUser)

    /**
     * Blocking read of whatever kind of value the type's key holds; null when unset.
     */
    fun read(type: DataStoreEnum, isByUser: Boolean? = null): Any? = runBlocking {
        // Looks up by type.key itself rather than by a key rebuilt from its name, so the result
        // keeps whatever kind of value is stored.
        getDataStore(isByUser).data.first()[type.key]
    }

    /**
     * Overload resolution picks this one only when a Boolean default is passed. It then reads a
     * boolean, not an untyped value.
     */
    fun read(type: DataStoreEnum, isByUser: Boolean?, default: Boolean) = getBooleanByJava(type, isByUser, default)

    fun readValue(type: DataStoreEnum, isByUser: Boolean? = null) = read(type, isByUser)

    /**
     * Saves under the type's own key; the value must be of that key's kind.
     */
    @Suppress("UNCHECKED_CAST")
    fun write(type: DataStoreEnum, data: Any, isByUser: Boolean? = null) {
        scope.launch {
            getDataStore(isByUser).edit {
                // The cast is unchecked. A value of the wrong kind is not caught at compile time
                // or at this call, because the edit runs later on the scope.
                it[type.key as Preferences.Key<Any>] = data
            }
        }
    }

    fun put(type: DataStoreEnum, data: Any, isByUser: Boolean? = null) = write(type, data, isByUser)

    fun save(type: DataStoreEnum, data: Any, isByUser: Boolean? = null) = write(type, data, isByUser)
    // endregion
}
