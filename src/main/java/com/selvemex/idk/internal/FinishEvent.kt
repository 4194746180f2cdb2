package com.selvemex.idk.internal

/**
 * The invitation's purchase closed while still in progress: the user goes on to the wallet for
 * good.
 */
internal object FinishEvent
