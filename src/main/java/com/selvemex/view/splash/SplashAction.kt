package com.selvemex.view.splash

/**
 * Where the splash screen goes next.
 */
sealed class SplashAction {
    /** The device is rooted: show the unsupported-device screen. */
    object Finish : SplashAction()

    /** The app crashed last time: ask whether to send the crash reports. */
    object Retry : SplashAction()

    /** An update is required: the update screen takes over. */
    object Start : SplashAction()

    /** Onboarding is out of date: show it. */
    object Cancel : SplashAction()

    /** Go straight to the main screen. */
    object Skip : SplashAction()
}
