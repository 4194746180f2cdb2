/*
 * Sealed result of a login attempt: a success carrying a LoginOutcome, or one of two objects
 * without data.
 */
package com.selvemex.idk.workflow.locallogin.remotesmartcard

import com.selvemex.idk.internal.LoginOutcome

internal sealed class LoginResult {

    data class Success(val solution: LoginOutcome): LoginResult()

    object NoSmartCardOutcome: LoginResult()

    object UnsolvedOutcome: LoginResult()
}
