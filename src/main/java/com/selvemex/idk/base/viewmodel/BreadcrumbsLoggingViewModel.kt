/*
 * Turns view lifecycle events into breadcrumb log entries that carry the view name. Creating the
 * view logs an appearance, and destroying it logs a disappearance.
 */
package com.selvemex.idk.base.viewmodel

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.logger.IDKLogger

class BreadcrumbsLoggingViewModel constructor(
    private val idkLogger: IDKLogger,
    private val viewName: String
) : BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    companion object {
        private const val BREADCRUMB_PREFIX_VIEW_APPEARED = "View appeared: "
        private const val BREADCRUMB_PREFIX_VIEW_DISAPPEARED = "View disappeared: "
    }

    /**
     * OnPause and OnResume leave no breadcrumb.
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        when (lifecycleEvent) {
            LifecycleEvent.OnCreateView -> leaveBreadcrumb(BREADCRUMB_PREFIX_VIEW_APPEARED)
            LifecycleEvent.OnDestroyView -> leaveBreadcrumb(BREADCRUMB_PREFIX_VIEW_DISAPPEARED)
            else -> Unit
        }
    }

    /**
     * Plain concatenation: the prefix "View appeared: " and the viewName "Login" give "View
     * appeared: Login".
     */
    fun leaveBreadcrumb(prefix: String) = idkLogger.logBreadcrumb(prefix + viewName)
}
