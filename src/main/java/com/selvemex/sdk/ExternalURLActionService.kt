package com.selvemex.sdk

import com.selvemex.sdk.services.urlaction.InternalUrlActionService

/**
 * Public URL action service that delegates to the internal URL action service.
 *
 * This service processes URLs and extracts actionable information from them.
 * It determines the type of action contained in a URL for further processing.
 */
class ExternalURLActionService(private val internalUrlActionService: InternalUrlActionService) : URLActionService {

    /**
     * Extracts an action from a URL string.
     *
     * Converts a URL string into a specific URLAction.
     *
     * @param url The URL string to process
     * @return The URLAction representing the extracted action, or null when the URL carries none
     */
    override fun actionFromURL(url: String): URLAction? {
        // Synchronous, with no failure callback.
        return internalUrlActionService.actionFromURL(url)
    }
}
