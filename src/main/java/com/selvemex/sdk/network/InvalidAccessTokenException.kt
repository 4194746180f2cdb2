/*
 * Marker IOException subtype carrying no message or extra state.
 */
package com.selvemex.sdk.network

import java.io.IOException

internal class InvalidAccessTokenException : IOException()
