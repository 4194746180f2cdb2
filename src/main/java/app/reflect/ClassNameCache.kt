/*
 * Caches each KClass's Java class name in a concurrent map, so repeated lookups skip
 * kClass.java.name.
 */
package app.reflect

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

object ClassNameCache {
    val nameCache = ConcurrentHashMap<KClass<*>,String>()
    fun getFullName(kClass: KClass<*>): String {
        // Concurrent first calls may each compute the name and store it; the stored value is the
        // same either way.
        return nameCache[kClass] ?: kClass.java.name.also { nameCache[kClass] = it }
    }
}
