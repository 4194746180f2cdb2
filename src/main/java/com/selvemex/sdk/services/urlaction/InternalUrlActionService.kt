package com.selvemex.sdk.services.urlaction

import com.selvemex.sdk.URLActionService

/**
 * The `InternalUrlActionService` interface defines a service for handling URL actions.
 *
 * This service provides functionality to process and handle actions specified by URLs within an application.
 */
interface InternalUrlActionService : URLActionService {
}
