package com.selvemex.idk.base.logging

/**
 * Marker interface with no members; implemented by BreadcrumbsLoggingViewModel.
 */
internal interface BreadcrumbsLoggingContract
