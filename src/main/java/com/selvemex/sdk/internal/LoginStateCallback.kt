/*
 * Checks a login state response: on the expected state it sends the login for accountId through
 * accountService, and a LoginCallback reports the outcome. A null response becomes
 * RemoteServiceError, and any other state becomes InvalidState. The expected state and the
 * messages are built at run time by a private XOR decode.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import android.text.TextUtils
import android.view.ViewConfiguration

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.LoginRemoteResource

import kotlin.Unit

internal class LoginStateCallback(
    private val onError: (SelvemexSDKError) -> Unit,
    private val accountId: String,
    private val accountService: AccountService,
    private val onResult: (LoginRemoteResource) -> Unit
) : ApiCallback<LoginRemoteResource>(onError) {

    override fun onResponse(s: LoginRemoteResource) = checkLogin(s)

    /**
     * The state check comes first and uses a safe call, so a null model fails it and falls through
     * to the null branch.
     */
    private fun checkLogin(model: LoginRemoteResource?) = when {

        // Expected state received
        model?.state == decode(
            11 - TextUtils.indexOf("", '0', 0, 0),
            (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
            ViewConfiguration.getMaximumFlingVelocity() shr 16
        ) -> {
            val body = LoginRemoteResource(
                accountId = accountId
            )
            // checkNotNull throws IllegalStateException with a decoded message if model.id is
            // null.
            val call = accountService.api.sendLogin(
                checkNotNull(model.id) {
                    decode(
                        TextUtils.getCapsMode("", 0, 0) + 24,
                        (20236 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                        TextUtils.indexOf("", "") + 12
                    )
                },
                body
            )
            // The follow-up request reports through a LoginCallback built from this callback's own
            // onError and onResult.
            call.r(
                LoginCallback(
                    onError,
                    onResult
                )
            )
        }

        // Null result
        model == null -> onError(SelvemexSDKError.RemoteServiceError)

        // Invalid state
        else -> onError(
            SelvemexSDKError.InvalidState(
                decode(
                    19 - Color.green(0),
                    (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                    36 - (ViewConfiguration.getLongPressTimeout() shr 16)
                )
            )
        )
    }

    private companion object {
        // Encoded string table and key used by decode()
        private val encodedChars = charArrayOf()
        private const val CIPHER_KEY = 8857258357326386609L

        /**
         * Char i is encodedChars[offset + i] XORed with i * CIPHER_KEY and the key's code, then
         * cut to a Char, so offset + length must stay within the table.
         */
        private fun decode(length: Int, key: Char, offset: Int): String {
            val chars = CharArray(length)
            for (i in 0 until length) {
                chars[i] = (encodedChars[offset + i].code.toLong() xor (i * CIPHER_KEY) xor key.code.toLong()).toInt().toChar()
            }
            return String(chars)
        }
    }

}
