/*
 * Bundle readers that throw IllegalStateException when a required key is missing, plus a typed
 * parcelable lookup that suppresses the deprecation warning on getParcelable.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.os.Parcelable

fun Bundle.getRequiredBoolean(key: String): Boolean {
    check(containsKey(key))
    return getBoolean(key)
}

fun Bundle.getRequiredInt(key: String): Int {
    check(containsKey(key))
    return getInt(key)
}

fun Bundle.getRequiredString(key: String): String {
    check(containsKey(key))
    // A key that is present but holds a null value also fails here.
    return checkNotNull(getString(key))
}

/** The parcelable under [key], or null when absent. */
@Suppress("DEPRECATION")
inline fun <reified T : Parcelable> Bundle.parcelable(key: String): T? = getParcelable(key)
