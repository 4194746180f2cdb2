package com.selvemex.sdk.services.environment

/**
 * Internal service for controlled access to the Android runtime environment.
 */
internal interface InternalEnvironmentService {
    /**
     * Determines whether the current device appears to be rooted.
     *
     * @return true when root-related indicators are detected.
     */
    fun isDeviceRooted(): Boolean
}
