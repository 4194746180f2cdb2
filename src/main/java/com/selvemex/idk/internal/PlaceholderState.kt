package com.selvemex.idk.internal

/**
 * Handed to the profile container's first screen.
 */
internal interface PlaceholderState
