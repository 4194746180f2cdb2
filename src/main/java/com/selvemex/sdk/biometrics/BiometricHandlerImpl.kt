/*
 * Implements the biometric contract with AndroidX BiometricPrompt. Each overload builds its own
 * callback and a prompt bound to its host. It then hands off to showPrompt, which titles the
 * dialog with the app name and starts authentication with the given cipher wrapped in a
 * CryptoObject. Callbacks run on one shared single-thread executor. Only errors are reposted to
 * the main thread, so success and the missing-cipher failure reach the caller on the executor
 * thread.
 */
package com.selvemex.sdk.biometrics

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selvemex.sdk.utils.AndroidEnvironment
import java.util.concurrent.Executors
import javax.crypto.Cipher

class BiometricHandlerImpl(
    private val androidEnvironment: AndroidEnvironment
) : BiometricHandler {

    /**
     * Shared by every prompt this instance shows, so callbacks from successive prompts are
     * delivered one at a time on the same background thread.
     */
    private val promptExecutor = Executors.newSingleThreadExecutor()

    override fun showBiometricPromptForCipher(
        fragmentActivity: FragmentActivity,
        description: String,
        cipherToAuthenticate: Cipher,
        success: (cipher: Cipher) -> Unit,
        failure: (error: Throwable) -> Unit
    ) {
        val authenticationCallback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                // Errors, including the user pressing the cancel button, are moved to the main
                // looper before failure runs.
                Handler(Looper.getMainLooper()).post {
                    failure.invoke(Throwable(errString.toString()))
                }
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                // A successful result whose CryptoObject holds no cipher is reported as a failure
                // with a fixed message instead of calling success.
                result.cryptoObject?.cipher?.also {
                    success.invoke(it)
                } ?: failure.invoke(Throwable("Authentication failed"))
            }

            // A single rejected attempt is ignored; the prompt stays open and only a final error
            // or success reaches the caller.
            override fun onAuthenticationFailed() {}
        }
        val biometricPrompt = BiometricPrompt(
            fragmentActivity,
            promptExecutor,
            authenticationCallback
        )

        // The application context is passed so showPrompt can look up the app name and the cancel
        // text.
        showPrompt(biometricPrompt, fragmentActivity.applicationContext, description, cipherToAuthenticate)
    }

    override fun showBiometricPromptForCipher(
        fragment: Fragment,
        description: String,
        cipherToAuthenticate: Cipher,
        success: (cipher: Cipher) -> Unit,
        failure: (error: Throwable) -> Unit
    ) {
        val authenticationCallback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                Handler(Looper.getMainLooper()).post {
                    failure.invoke(Throwable(errString.toString()))
                }
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                result.cryptoObject?.cipher?.also {
                    success.invoke(it)
                } ?: failure.invoke(Throwable("Authentication failed"))
            }

            override fun onAuthenticationFailed() {}
        }

        val biometricPrompt = BiometricPrompt(
            fragment,
            promptExecutor,
            authenticationCallback
        )

        // requireActivity throws if the fragment is not attached, before any prompt is shown.
        showPrompt(biometricPrompt, fragment.requireActivity().applicationContext, description, cipherToAuthenticate)
    }


    private fun showPrompt(biometricPrompt: BiometricPrompt, context: Context, description: String, cipher: Cipher) {
        val appName = androidEnvironment.getAppName(context)
        // build() requires a negative button text when device credentials are not allowed, as
        // here; the cancel label doubles as that button.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(appName)
            .setDescription(description)
            .setNegativeButtonText(context.getText(android.R.string.cancel))
            .build()
        biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
    }
}
