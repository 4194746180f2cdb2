package com.selvemex.sdk

/**
 * Turns the app's links into the action they ask for.
 */
interface URLActionService {
    fun actionFromURL(url: String): URLAction?
}
