/*
 * Drives approval of a remote login: UI events enter through dispatchUiAction, which runs each one
 * on viewModelScope and publishes results through LiveData fields. A ReloadEvent checks that the
 * user is logged in, then sends its payload back through dispatchUiAction as a LoginPayloadEvent.
 * The SDK callback for that event stores the authorization info, which a later ApproveEvent needs;
 * an ApproveEvent that comes first does nothing. Card selection and closing go to the smart card
 * repository. buildShareableAttributes turns requested and optional attributes into the list a
 * screen can show.
 */
package com.selvemex.idk.workflow.remotelogin.approve

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ApprovableAttribute
import com.selvemex.idk.internal.ApproveEvent
import com.selvemex.idk.internal.CloseEvent
import com.selvemex.idk.internal.RemoteLoginApproveEvent
import com.selvemex.idk.internal.RemoteLoginApproveMapper
import com.selvemex.idk.internal.SelectCardEvent
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.RequiredService
import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.ShareableAttribute
import com.selvemex.sdk.SmartCard
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import v9.l0_2

class RemoteLoginApproveViewModel(
    val sdk: SelvemexSDK,
    val smartCardRepository: SmartCardRepository,
    val remoteLoginApproveMapper: RemoteLoginApproveMapper,
    idkLogger: IDKLogger,
    val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel, LifecycleAwareViewModel {

    val smartCardLiveData = MutableLiveData<SmartCard?>()
    val statusLiveData = MutableLiveData<Any?>()
    val loginPayloadLiveData = MutableLiveData<AuthorizationInfo?>()
    val attributesLiveData = MutableLiveData<List<ApprovableAttribute>>()
    var navigation: RequiredService? = null

    /**
     * Written only by the second callback of authorizeLoginPayload, and null until then, so
     * requestAuthorization returns early before a payload has been authorized.
     */
    private var authorizationInfo: AuthorizationInfo? = null

    /**
     * Starts false; only this class writes it, and observers get the read-only view below.
     */
    private val loginRequiredLiveData = MutableLiveData(false)
    val loginRequired: LiveData<Boolean> = loginRequiredLiveData

    fun dispatchUiAction(action: RemoteLoginApproveEvent) = viewModelScope.launch {
        when (action) {
            is ReloadEvent -> {
                // When not logged in, the flag becomes true and the coroutine ends, so neither
                // checkLoginState nor the payload load runs.
                if (!sdk.loginService.isLoggedIn()) {
                    loginRequiredLiveData.value = true
                    return@launch
                } else {
                    loginRequiredLiveData.value = false
                }
                // Posts the same flag again from another context; postValue is delivered later on
                // the main thread, after the value set just above.
                checkLoginState()
                // loadAttributes starts its own coroutine, so this branch finishes before the
                // payload is authorized.
                loadAttributes(action)
            }

            is CloseEvent -> smartCardRepository.clearSelection()
            is SelectCardEvent -> {
                // Without a stored card the one already shown is kept and remembered
                smartCardLiveData.value = withContext(l0_2.b) {
                    smartCardRepository.fetchLastUsedSmartCard()
                } ?: smartCardLiveData.value?.also {
                    smartCardRepository.selectSmartCard(it)
                }
            }

            is LoginPayloadEvent -> {
                // Suspends until one of the two callbacks resumes it: the first yields null and
                // clears the shown payload, the second stores and yields the authorization info.
                // Resuming the same continuation twice throws, so only one callback may run.
                loginPayloadLiveData.value = suspendCoroutine { continuation ->
                    sdk.authorizationService.authorizeLoginPayload(
                        action.payload,
                        { continuation.resume(null) },
                        { authorizationInfo ->
                            this@RemoteLoginApproveViewModel.authorizationInfo = authorizationInfo
                            // The field is assigned before resuming, so an ApproveEvent handled
                            // after the payload appears finds it set.
                            continuation.resume(authorizationInfo)
                        }
                    )
                }
            }

            // Matched by equality rather than by type check, so ApproveEvent is a single object.
            ApproveEvent -> {
                requestAuthorization()
            }
        }
    }

    /**
     * Reads the login state inside that context, then posts the negated result; postValue can be
     * called from any thread.
     */
    private suspend fun checkLoginState() = withContext(l0_2.b) {
        loginRequiredLiveData.postValue(!sdk.loginService.isLoggedIn())
    }

    private suspend fun loadAttributes(event: ReloadEvent) {
        // Launches a new coroutine instead of suspending, so the caller does not wait for the
        // nested dispatch.
        viewModelScope.launch {
            dispatchUiAction(LoginPayloadEvent(event.payload))
        }
    }

    private fun requestAuthorization() {
        // With no authorization info from an earlier payload event there is nothing to approve,
        // and nothing is launched.
        val info = authorizationInfo ?: return
        viewModelScope.launch {
            sdk.authorizationService.authorize(info)
        }
    }

    fun buildShareableAttributes(
        requestedShareableAttributes: List<ShareableAttribute.Attribute.Key>,
        optionalShareableAttributes: List<ShareableAttribute>,
        allowOptional: Boolean
    ): List<ApprovableAttribute> {
        // Each requested key becomes an attribute whose payload is its mapped name, with an empty
        // value and optional equal to allowOptional; for example, two keys with allowOptional
        // false give two required entries.
        val shareableAttributes = requestedShareableAttributes
            .map {
                ApprovableAttribute(
                    payload = remoteLoginApproveMapper.getAttributeName(it),
                    value = "",
                    optional = allowOptional
                )
            }
        val optionalAttribute = remoteLoginApproveMapper.mapOptionalAttributes(optionalShareableAttributes)
        // The mapped optional attribute is appended only when its value has text; with a null,
        // empty or blank value such as "  ", only the requested entries are returned.
        return if (optionalAttribute.value.isNullOrBlank()) shareableAttributes else shareableAttributes + optionalAttribute
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }

    companion object {
        private const val INITIAL_STATE = 0
    }
}
