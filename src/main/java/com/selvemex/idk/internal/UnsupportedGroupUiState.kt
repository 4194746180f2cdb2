/*
 * The defaults describe a hidden view with nothing loaded and no error, links or usable smart
 * cards.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError

internal data class UnsupportedGroupUiState(
    val isVisible: Boolean = false,
    val biometric2fa: Biometric2faOption? = null,
    val loadingVisible: Boolean = false,
    val error: SelvemexSDKError? = null,
    val links: URLs? = null,
    val hasUsableSmartCards: Boolean = false
) {
    /**
     * Computed from biometric2fa at construction; copy() recomputes it.
     */
    val hasBiometric2fa = biometric2fa != null
}
