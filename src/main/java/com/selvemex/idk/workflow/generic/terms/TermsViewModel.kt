/*
 * Abstract base view model for terms acceptance: onInit loads the terms and privacy links into
 * links, acceptance holds the outcome of accepting, and subclasses decide through handleResult how
 * to continue. Breadcrumb logging is delegated to a BreadcrumbsLoggingViewModel that also receives
 * lifecycle events.
 */
package com.selvemex.idk.workflow.generic.terms

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.SDK

abstract class TermsViewModel(
    protected val sdk: SDK,
    internal val loginService: LoginService,
    idkLogger: IDKLogger,
    viewName: String,
    private val breadcrumbs: BreadcrumbsLoggingViewModel,
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbs, LifecycleAwareViewModel {
    val links = MutableLiveData<TermsEvent>()
    /**
     * Not set in this class; subclasses or other code publish acceptance results here.
     */
    val acceptance = MutableLiveData<TermsAcceptance>()

    /**
     * Subclasses decide how a terms result is passed on through the two callbacks.
     */
    abstract fun handleResult(
        termsAccepted: Boolean,
        onAccepted: ContinueResultCallback,
        onError: ContinueErrorCallback,
    )

    /**
     * Loads the terms and privacy statement links: Loading first, then the links or the SDK's
     * error.
     */
    fun onInit() {
        // setValue needs the main thread, so onInit must be called there; observers see Loading at
        // once.
        links.value = TermsEvent.Loading
        // The callbacks use postValue, which works from any thread and delivers the links or error
        // on the main thread after Loading.
        sdk.fetchExternalLinks(
            { externalLinks ->
                links.postValue(TermsEvent.Links(externalLinks.termsAndConditions.toString(), externalLinks.privacyStatement.toString()))
            },
            { error -> links.postValue(TermsEvent.SDKError(error)) },
        )
    }

    final override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) =
        breadcrumbs.dispatchLifecycleEvent(lifecycleEvent)

    constructor(
        sdk: SDK,
        loginService: LoginService,
        idkLogger: IDKLogger,
        viewName: String
    ) : this(
        sdk = sdk,
        loginService = loginService,
        idkLogger = idkLogger,
        viewName = viewName,
        breadcrumbs = BreadcrumbsLoggingViewModel(
            idkLogger = idkLogger,
            viewName = viewName,
        ),
    )
}
