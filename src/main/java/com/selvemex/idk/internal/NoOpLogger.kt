/*
 * Logger object whose breadcrumb and exception calls return Unit and discard their input.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.logger.IDKLogger

/**
 * A no-operative implementation of [IDKLogger].
 */
internal object NoOpLogger : IDKLogger {
    override fun logBreadcrumb(breadcrumb: String) = Unit
    override fun logException(throwable: Throwable) = Unit
}
