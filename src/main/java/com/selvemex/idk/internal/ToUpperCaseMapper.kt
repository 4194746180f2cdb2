/*
 * Maps a smart card group to its title, uppercased under the device's default locale.
 */
package com.selvemex.idk.internal

import java.util.Locale

class ToUpperCaseMapper : (SmartCardGroup) -> String {
    companion object {
        internal val INSTANCE = ToUpperCaseMapper()
    }

    override fun invoke(smartcardGroup: SmartCardGroup): String {
        return smartcardGroup.title.uppercase(Locale.getDefault())
    }
}
