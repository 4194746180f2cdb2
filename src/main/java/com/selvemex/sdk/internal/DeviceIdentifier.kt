/*
 * Returns a per-install identifier: the first call stores a random UUID in the provided
 * preferences, and later calls read that value back.
 */
package com.selvemex.sdk.internal

import android.annotation.SuppressLint
import android.content.SharedPreferences
import java.util.UUID

class DeviceIdentifier(
    private val preferencesProvider: (String) -> SharedPreferences
) : AddressDetails {

    @SuppressLint("ApplySharedPref")
    override fun component1(): String {
        val preferences = preferencesProvider("".decode(56767))
        // Generate only when the key is absent, so repeated calls return the same identifier.
        if (!preferences.contains("".decode(56767))) {
            val id = UUID.randomUUID().toString()
            // commit() writes synchronously, so the id is persisted before it is returned.
            preferences.edit().putString("".decode(56767), id).commit()
            return id
        }
        // The key was just confirmed present, so !! expects its stored string.
        return preferences.getString("".decode(56767), null)!!
    }

    companion object {
        private const val STRING_KEY = 1882094928027010455L

        // Unmasks a stored string: each char is XORed with seed * position and the fixed key.
        private fun String.decode(seed: Int): String {
            val chars = toCharArray()
            val result = CharArray(chars.size)
            for (index in chars.indices) {
                // Narrowing Long to Int to Char keeps only the low 16 bits.
                result[index] = (chars[index].code.toLong() xor (seed * index).toLong() xor STRING_KEY)
                    .toInt()
                    .toChar()
            }
            return String(result)
        }
    }
}
