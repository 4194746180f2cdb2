/*
 * Module-wide mutable switch, false until some code sets it.
 */
package com.selvemex.idk.utils

internal object BiometricAuthenticationFeatureFlags {

    var isEnabled: Boolean = false

}
