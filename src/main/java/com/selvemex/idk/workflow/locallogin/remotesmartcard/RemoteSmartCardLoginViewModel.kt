/*
 * Decides which smart-card login path fits a user or a chosen authenticator, and runs the remote
 * two-factor login as a cancellable, time-limited coroutine. The status helpers ask
 * SmartCardService which cards are local and whether they are blocked. triggerLogin gives the SDK
 * a state handler and an error handler that share the coroutine continuation, and the one that
 * resumes it supplies the outcome posted to loginStatus. Only one login job is kept at a time.
 */
package com.selvemex.idk.workflow.locallogin.remotesmartcard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.internal.ActionTarget
import com.selvemex.idk.internal.ErrorStateHolder
import com.selvemex.idk.internal.LoginMethod
import com.selvemex.idk.internal.RemoteLoginStateHandler
import com.selvemex.idk.internal.SDKTaskCanceller
import com.selvemex.idk.internal.isSmartCard
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

internal class RemoteSmartCardLoginViewModel(
    internal val broadcastManager: LocalBroadcastManager,
    private val loginService: LoginService,
    private val smartCardService: SmartCardService,
    private val dispatcher: CoroutineDispatcher,
    private val timeoutMillis: Long,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,
    internal val lostAccessToAuthenticatorHandler: ErrorStateHolder
) : ViewModel(),
    BreadcrumbsLoggingContract,
    ActionTarget,
    LifecycleAwareViewModel by breadcrumbsLoggingViewModel {

    /**
     * Holds the latest login coroutine so a new triggerLogin call can cancel it before starting
     * another.
     */
    var loginJob: Job? = null
    /**
     * Updated with postValue because writes come from the coroutine on the injected dispatcher,
     * which may not be the main thread.
     */
    val loginStatus = MutableLiveData<SmartCardLoginOutcome>()

    var selectedUserId: String? = null
    /**
     * Example: a smart card is selected, local cards exist and not all are blocked, but the
     * selected card is not local, so the result is LOG_IN_WITH_2FA_HAS_SC. For SMS or two-factor,
     * an unblocked local card gives LOG_IN_WITH_2FA_HAS_SC, otherwise LOG_IN_WITH_2FA_NO_LOCAL_SC;
     * any other type throws InternalError.
     */
    @Suppress("TooGenericExceptionCaught")
    internal suspend fun resolveLoginStatus(
        selectedAuthenticator: Authenticator,
        authenticators: List<Authenticator>
    ): LoginMethod {
        // Checked first so the blocked-state checks below never run on an empty set of local
        // cards, where all() would be true.
        val containsLocalSmartCards = authenticators.any { it.isSmartCard() && smartCardService.isLocal(it.id) }
        return when {

            selectedAuthenticator.isSmartCard() -> when {

                (!containsLocalSmartCards) -> LoginMethod.LOG_IN_WITH_REMOTE_SC
                (areAllLocalSmartCardsBlocked(authenticators)) -> LoginMethod.ALL_SCS_BLOCKED
                (areAllLocalSmartCardsBlocked(authenticators)) -> LoginMethod.LOG_IN_WITH_LOCAL_SC
                else -> {

                    val containsSelectedAuthenticatorInLocal =
                        smartCardService.isLocal(selectedAuthenticator.id)

                    when {

                        (!containsSelectedAuthenticatorInLocal) -> LoginMethod.LOG_IN_WITH_2FA_HAS_SC
                        else -> LoginMethod.LOG_IN_WITH_LOCAL_SC
                    }
                }
            }

            (selectedAuthenticator.authenticatorType == Authenticator.AuthenticatorType.SMS || selectedAuthenticator.authenticatorType == Authenticator.AuthenticatorType.TWOFACTOR) -> when {

                (!containsLocalSmartCards) -> LoginMethod.LOG_IN_WITH_2FA_NO_LOCAL_SC
                (
                    !areAllLocalSmartCardsBlocked
                        (authenticators)
                    ) -> LoginMethod.LOG_IN_WITH_2FA_HAS_SC
                else -> LoginMethod.LOG_IN_WITH_2FA_NO_LOCAL_SC
            }
            else -> throw SelvemexSDKError.InternalError("Error on fetching smart card login status")
        }
    }
    /**
     * Uses the device's cards instead of an authenticator list: only this user's cards flagged as
     * authenticators count, none gives remote login, and all blocked gives ALL_SCS_BLOCKED.
     */
    internal suspend fun getLoginStatusForUser(userId: String): LoginMethod {
        val smartCards = smartCardService.getDeviceSmartCards().filter { it.userId == userId && it.isAuthenticator }
        return when {
            (smartCards.isEmpty()) -> LoginMethod.LOG_IN_WITH_REMOTE_SC
            (smartCards.all { it.state == SmartCard.State.BLOCKED }) -> LoginMethod.ALL_SCS_BLOCKED
            else -> LoginMethod.LOG_IN_WITH_LOCAL_SC
        }
    }
    /**
     * Matches on id alone, so a different object with the same id counts as contained.
     */
    internal fun containsAuthenticator(
        selectedAuthenticator: Authenticator,
        authenticators: List<Authenticator>
    ) = authenticators.any { it.id == selectedAuthenticator.id }

    fun triggerLogin(
        authenticator: Authenticator,
        authenticators: List<Authenticator>,
    ) {
        // Cancelling the previous active job also cancels its SDK task through the cancellation
        // hook registered below.
        if (loginJob?.isActive == true) {
            loginJob?.cancel()
        }
        loginJob = viewModelScope.launch(dispatcher) {
            loginStatus.postValue(SmartCardLoginOutcome.Cancelled)
            val outcome: SmartCardLoginOutcome = try {
                withTimeout(timeoutMillis) {
                    // Suspends until the state handler or the error handler resumes the shared
                    // continuation; that resume value is the outcome.
                    suspendCancellableCoroutine<SmartCardLoginOutcome> {
                        val task = loginService.startTwoFactorAuthentication(
                            authenticator,
                            RemoteLoginStateHandler(
                                this@RemoteSmartCardLoginViewModel,
                                authenticator,
                                authenticators,
                                it
                            ),
                            SdkErrorHandler(
                                this@RemoteSmartCardLoginViewModel,
                                authenticator,
                                authenticators,
                                it
                            )
                        )
                        // Cancelling this coroutine, by a new login or by the timeout, runs
                        // SDKTaskCanceller with the started task.
                        it.invokeOnCancellation(SDKTaskCanceller(task))
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // A timeout becomes Dismissed; other exceptions are not caught here and end the
                // job without posting.
                SmartCardLoginOutcome.Dismissed
            }
            loginStatus.postValue(outcome)
        }
    }
    /**
     * True for an empty list, since all() holds on no elements; false if any local id yields no
     * SmartCard, as a null state never equals BLOCKED. Example: one blocked and one active local
     * card give false.
     */
    private suspend fun areAllLocalSmartCardsBlocked(authenticators: List<Authenticator>): Boolean {
        val smartCardIds = authenticators.filter { it.isSmartCard() && smartCardService.isLocal(it.id) }.map { smartCardService.getSmartCard(it.id) }
        val smartCardBlocked = smartCardIds.all { it?.state == SmartCard.State.BLOCKED }
        return smartCardBlocked
    }
    /**
     * Only clears the stored error; no login state changes.
     */
    override fun handleLostAccess() {
        lostAccessToAuthenticatorHandler.clearError()
    }

}
