package com.selvemex.idk.profile

import com.selvemex.idk.internal.ProfileUiEvent
import java.util.Locale

/**
 * Loads the profile, formatted for [locale].
 */
data class LoadLocaleEvent(val locale: Locale) : ProfileUiEvent
