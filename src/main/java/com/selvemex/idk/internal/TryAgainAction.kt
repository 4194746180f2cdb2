package com.selvemex.idk.internal

import com.selvemex.idk.workflow.smartcard.intro.SmartCardIntroFragment

/**
 * Try again in the intro's failure dialog fetches the Firebase token once more.
 */
internal class TryAgainAction(private val fragment: SmartCardIntroFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.fetchFirebaseToken()
    }
}
