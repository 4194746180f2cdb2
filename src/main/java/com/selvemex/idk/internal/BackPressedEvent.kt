package com.selvemex.idk.internal

/**
 * The system back button, as the profile container hands it to its view model.
 */
internal object BackPressedEvent
