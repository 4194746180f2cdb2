/*
 * Shows a biometric prompt tied to a caller's Cipher and hands the cipher back once the user
 * authenticates, hosted by either an activity or a fragment. Both authenticate overloads build a
 * BiometricPrompt with the same callbacks on a fresh single-thread executor, then showPrompt gets
 * the title from the provider and starts authentication with the cipher wrapped in a CryptoObject.
 * Errors are posted to the main thread, while a success result goes through handleCrypto on the
 * executor thread. Failed attempts are ignored, and decode turns encoded literals into message
 * text under a lock it shares with EvidenceProvider.ReadId.
 */
package com.selvemex.sdk.internal

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.Executors
import javax.crypto.Cipher

/**
 * titleProvider is the only instance state, so one instance can serve several prompts in turn.
 */
class BiometricCipherAuthenticator(private val titleProvider: PromptTitleProvider) : CipherAuthenticator {

    companion object {
        /**
         * These four characters are used only by decode: the first two in each round's update of
         * the second block character, the last two in its update of the first.
         */
        private val keyPart1 = '\ucc5c'
        private val keyPart2 = '\u096f'
        private val keyPart3 = '\ub663'
        private val keyPart4 = '\u9b1d'

        /**
         * The message is wrapped in a plain Throwable, so the prompt's errorCode is dropped and
         * callers see only the text.
         */
        private fun notifyError(
            onError: (Throwable) -> Unit,
            message: CharSequence
        ) {
            // Callers are on the prompt's background executor; report on the main thread.
            Handler(Looper.getMainLooper()).post {
                onError(Throwable(message.toString()))
            }
        }

        /**
         * This runs on the prompt's executor thread, so onSuccess and onError here are invoked off
         * the main thread, unlike notifyError; the cipher is null when the result carries no
         * CryptoObject.
         */
        private fun handleCrypto(
            result: BiometricPrompt.AuthenticationResult,
            onSuccess: (Cipher) -> Unit,
            onError: (Throwable) -> Unit
        ) {
            val cipher = result.cryptoObject?.cipher
            if (cipher != null) {
                onSuccess(cipher)
            } else {
                onError(Throwable(decode("", KeyEvent.normalizeMetaState(0) + 21).intern()))
            }
        }

        // Decodes an obfuscated string literal, two characters per block.
        private fun decode(encoded: String, length: Int): String {
            // Each pass reads the characters at decodeIndex and the one after it, runs 16 rounds
            // over that pair, and writes both results back at the same positions.
            val source = encoded.toCharArray()
            val decoded: String
            // decodeIndex is a field of another class, and the lock keeps concurrent decode calls
            // from interleaving on it.
            synchronized(EvidenceProvider.ReadId.decodeLock) {
                val output = CharArray(source.size)
                EvidenceProvider.ReadId.decodeIndex = 0
                val block = CharArray(2)
                while (EvidenceProvider.ReadId.decodeIndex < source.size) {
                    var index = EvidenceProvider.ReadId.decodeIndex
                    block[0] = source[index]
                    index++
                    block[1] = source[index]
                    // sum starts at 58224 and drops by 40503 each round, giving 17721 after the
                    // first round and negative values later.
                    var sum = 58224
                    for (round in 0 until 16) {
                        val high = block[1].code
                        val low = block[0].code
                        // The second character is updated from the first, then the first from the
                        // new second; toChar keeps only the low 16 bits of each Int result.
                        val newHigh = (high - ((low + sum) xor ((low shl 4) + keyPart1.code) xor ((low ushr 5) + keyPart2.code))).toChar()
                        block[1] = newHigh
                        val mixed = (newHigh.code + sum) xor ((newHigh.code shl 4) + keyPart3.code)
                        block[0] = (low - (((newHigh.code ushr 5) + keyPart4.code) xor mixed)).toChar()
                        sum -= 40503
                    }
                    val outIndex = EvidenceProvider.ReadId.decodeIndex
                    output[outIndex] = block[0]
                    output[outIndex + 1] = block[1]
                    EvidenceProvider.ReadId.decodeIndex = outIndex + 2
                }
                // Only the first length characters are returned; any decoded characters past that
                // are dropped.
                decoded = String(output, 0, length)
            }
            return decoded
        }
    }

    override fun authenticate(
        activity: FragmentActivity,
        description: String,
        cipher: Cipher,
        onSuccess: (Cipher) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Prompt callbacks run on this new executor, which is why errors are re-posted to the main
        // thread.
        val prompt = BiometricPrompt(activity, Executors.newSingleThreadExecutor(),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    notifyError(onError, errString)
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    handleCrypto(result, onSuccess, onError)
                }

                override fun onAuthenticationFailed() {
                    // A failed attempt is ignored; the prompt stays open.
                }
            })

        val applicationContext = activity.applicationContext
        showPrompt(prompt, applicationContext, description, cipher)
    }

    override fun authenticate(
        fragment: Fragment,
        description: String,
        cipher: Cipher,
        onSuccess: (Cipher) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val prompt = BiometricPrompt(
            fragment, Executors.newSingleThreadExecutor(),
            object : BiometricPrompt.AuthenticationCallback() {

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    handleCrypto(result, onSuccess, onError)
                }

                override fun onAuthenticationFailed() {
                    // A failed attempt is ignored; the prompt stays open.
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    notifyError(onError, errString)
                }
            })

        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity.
        val applicationContext = fragment.requireActivity().applicationContext
        showPrompt(prompt, applicationContext, description, cipher)
    }

    private fun showPrompt(
        biometricPrompt: BiometricPrompt,
        applicationContext: Context,
        description: String,
        cipher: Cipher
    ) {
        val title = titleProvider.getPromptTitle(applicationContext)
        // Pressing the negative button, labelled with the platform cancel text, ends in
        // onAuthenticationError and so reaches onError.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setDescription(description)
            .setNegativeButtonText(applicationContext.getText(android.R.string.cancel))
            .build()

        // Wrapping the cipher ties authentication to it, and the authenticated cipher comes back
        // through the result's CryptoObject.
        biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
    }
}
