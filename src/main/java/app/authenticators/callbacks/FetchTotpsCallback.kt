/*
 * Resumes the stored continuation with the TOTP list it receives, which ends a suspended fetch.
 */
package app.authenticators.callbacks

import com.selvemex.sdk.TOTP
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class FetchTotpsCallback(
    private val cont: Continuation<List<TOTP>>
) : (List<TOTP>) -> Unit {
    override fun invoke(it: List<TOTP>) = cont.resume(it)
}
