package com.selvemex.idk.internal

/**
 * What the selfie tips screen sends to the workflow: leaving it opens the selfie capture again.
 */
internal sealed class BiometricSelfieTipsEvent {
    object Dismiss : BiometricSelfieTipsEvent()
}
