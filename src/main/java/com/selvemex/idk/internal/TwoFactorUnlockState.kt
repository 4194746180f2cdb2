package com.selvemex.idk.internal

/**
 * The notice the second-factor unlock screen shows above the PIN: the card to unlock differs from
 * the last used one, or belongs to another user than the one logged in; or no notice.
 */
internal sealed class TwoFactorUnlockState {
    object DifferentLastUsed : TwoFactorUnlockState()
    object DifferentLoggedIn : TwoFactorUnlockState()
    object NoAlert : TwoFactorUnlockState()
}
