/*
 * Shares one Gson instance across all calls: toJson serialises by runtime class, fromJson maps a
 * string to one object of cls, and fromJsonList maps it to a list of cls.
 */
package json

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Gson (de)serialisation; parse errors give null (or an empty list) rather than throwing. */
object JsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)

    @JvmStatic
    fun toJson(obj: Any?, type: Class<*>): String = gson.toJson(obj)

    @JvmStatic
    fun <T> fromJson(json: String?, cls: Class<T>): T? =
        if (json.isNullOrEmpty()) null else try {
            gson.fromJson(json, cls)
        } catch (e: Exception) {
            null
        }

    @JvmStatic
    fun <T> fromJsonList(json: String?, cls: Class<T>): List<T> =
        if (json.isNullOrEmpty()) emptyList() else try {
            // getParameterized builds List<cls> so elements become cls, not maps; a JSON null
            // yields an empty list.
            gson.fromJson<List<T>>(json, TypeToken.getParameterized(List::class.java, cls).type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }

    /**
     * Same result as fromJsonList for every input.
     */
    @JvmStatic
    fun <T> parseList(json: String?, cls: Class<T>): List<T> = fromJsonList(json, cls)
}
