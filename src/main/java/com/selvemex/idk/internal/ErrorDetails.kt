package com.selvemex.idk.internal

/**
 * Holds the human readable title, message and raw error code of the
 * error that occurred.
 */
internal class ErrorDetails(val title: String,val message: String, val errorCode: String?)

/** The error dialog handler names the mapped title, message and code so. */
internal typealias ErrorString = ErrorDetails
