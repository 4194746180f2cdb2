/*
 * Invoking it calls the handler fragment's startLinksService, with no arguments and no result.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.dynamiclinks.DynamicLinksLoadingFragment

internal class DynamicLinksCleanupAction(private val linkHandler: DynamicLinksLoadingFragment) : () -> Unit by linkHandler::startLinksService
