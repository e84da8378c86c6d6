/*
 * Returns the Kotlin qualified name, which is null for local or anonymous classes.
 */
package app.viewmodel

import kotlin.reflect.KClass

public fun <T: Any> KClass<T>.canonicalName(): String? = qualifiedName
