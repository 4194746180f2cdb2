package com.selvemex.idk.internal

/**
 * What the profile screen asks of its view model.
 */
interface ProfileUiEvent
