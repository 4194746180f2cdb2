/*
 * Marker interface with no members, implemented by BreadcrumbsLoggingViewModel.
 */
package com.selvemex.idk.base.logging

interface BreadcrumbsLoggingContract
