/*
 * Lists the supported languages; getLocale maps each to a Locale built from its lowercase language
 * code, using an exhaustive when with no else branch.
 */
package com.pelmelin.core.configuration

import androidx.annotation.Keep
import java.util.Locale

/**
 * Languages supported by the framework.
 */
@Keep
enum class Language {
    EN,
    NL,
    ES,
    FR;

    fun getLocale(): Locale {
        return when (this) {
            NL -> Locale("nl")
            FR -> Locale("fr")
            ES -> Locale("es")
            EN -> Locale("en")
        }
    }
}
