/*
 * Looks up registry entries by string key and tells which entries or keys it holds.
 */
package com.selvemex.sdk.internal

interface EntryRegistry {
    fun keyOf(entry: RegistryEntry): String

    fun entries(): Map<String, RegistryEntry>

    fun contains(entry: RegistryEntry): Boolean

    fun contains(key: String): Boolean
}
