package com.selvemex.view.splash

/**
 * The user's answer to the crash dialog: Success sends the pending reports, Loading deletes them.
 */
sealed class SplashState {
    object Success : SplashState()
    object Loading : SplashState()
}
