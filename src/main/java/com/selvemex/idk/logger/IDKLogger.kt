package com.selvemex.idk.logger

/**
 * Sink for breadcrumb messages and for exceptions to be logged.
 */
interface IDKLogger {
    /**
     * Logs a breadcrumb item.
     *
     * [breadcrumb] The message that describes the breadcrumb.
     */
    fun logBreadcrumb(breadcrumb: String)

    /**
     * Logs an exception.
     *
     * [throwable] The exception to be logged.
     */
    fun logException(throwable: Throwable)
}
