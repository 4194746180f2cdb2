package com.selvemex.idk.internal

import android.os.Build
import android.os.Bundle
import java.io.Serializable

/**
 * Reads a Serializable argument, with the typed getter from API 33 on. A missing value gives null;
 * a value of another type throws ClassCastException.
 */
internal inline fun <reified T : Serializable> Bundle.extractSerializable(key: String): T? =
    if (Build.VERSION.SDK_INT >= 33) {
        getSerializable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        getSerializable(key) as T?
    }
