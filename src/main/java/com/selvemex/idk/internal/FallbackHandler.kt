package com.selvemex.idk.internal

/**
 * Handed to the profile container's second screen.
 */
internal interface FallbackHandler
