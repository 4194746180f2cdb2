/*
 * Declares an internal interface that has no members of its own.
 */
package com.selvemex.sdk.internal

internal interface LivelinessNotDetected
