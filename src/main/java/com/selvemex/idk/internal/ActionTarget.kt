package com.selvemex.idk.internal

/**
 * A 2FA screen's view model that holds the lost-authenticator state; [handleLostAccess] ends the
 * state once the user has dealt with it.
 */
internal interface ActionTarget {
    fun handleLostAccess()
}
