/*
 * Declares how a biometric prompt unlocks a Cipher, handing the authenticated cipher to success or
 * an error to failure.
 */
package com.selvemex.sdk.biometrics

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import javax.crypto.Cipher

interface BiometricHandler {
    fun showBiometricPromptForCipher(
        fragmentActivity: FragmentActivity,
        description: String,
        cipherToAuthenticate: Cipher,
        success: (cipher: Cipher) -> Unit,
        failure: (error: Throwable) -> Unit
    )

    /**
     * Same contract, for callers that host the prompt from a Fragment rather than an activity.
     */
    fun showBiometricPromptForCipher(
        fragment: Fragment,
        description: String,
        cipherToAuthenticate: Cipher,
        success: (cipher: Cipher) -> Unit,
        failure: (error: Throwable) -> Unit
    )
}
