package com.selvemex.idk.internal

/**
 * The invitation's purchase closed completed: the user goes on to the wallet and comes back.
 */
internal object CloseEvent
