package com.selvemex.idk.internal

import android.content.SharedPreferences

/**
 * Simple data-store that saves the last used smart-card.
 */
internal class LastUsedSmartCardStore(
    private val preferences: SharedPreferences,
) {

    private val key = "last_used_smart_card"

    /**
     * Passing null removes the stored value; apply writes in the background.
     */
    fun save(smartCard: String?) {
        preferences.edit().putString(key, smartCard).apply()
    }

    /** The id last saved, or null when none is. */
    fun getLastUsedSmartCard(): String? = preferences.getString(key, null)
}
