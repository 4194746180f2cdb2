package com.selvemex.idk.internal

/**
 * The profile is closed without a result.
 */
internal object CloseProfile : ProfileState
