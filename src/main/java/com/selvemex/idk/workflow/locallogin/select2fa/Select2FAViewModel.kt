/*
 * Builds the state for a screen where the user picks a second-factor method from a list of
 * authenticators, and handles the biometric recovery choice. On creation, init launches a
 * coroutine that sorts the authenticators into groups and publishes one Display2FAUiState to
 * uiState. The groups are one biometric option, smart cards looked up on the dispatcher, and TOTP
 * and SMS entries. When every authenticator is unsupported or biometric, a loading flag is
 * published first, and a second coroutine later checks local smart cards and republishes.
 * updateUnsupportedGroup reads and copies the current state, and onRecoverClick replaces it with a
 * login state.
 */
package com.selvemex.idk.workflow.locallogin.select2fa

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.internal.ActionTarget
import com.selvemex.idk.internal.AbstractBaseFragment
import com.selvemex.idk.internal.Biometric2faOption
import com.selvemex.idk.internal.Display2FAUiState
import com.selvemex.idk.internal.ErrorStateHolder
import com.selvemex.idk.internal.LoginMethod
import com.selvemex.idk.internal.LoginWithAuthenticator
import com.selvemex.idk.internal.NamedValue
import com.selvemex.idk.internal.Sms2faOption
import com.selvemex.idk.internal.SmartCard2faItem
import com.selvemex.idk.internal.Totp2faOption
import com.selvemex.idk.internal.UnsupportedGroupUiState
import com.selvemex.idk.internal.isBiometric
import com.selvemex.idk.internal.isSmartCard
import com.selvemex.idk.internal.isUsable
import com.selvemex.idk.internal.toSmartCardType
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * LifecycleAwareViewModel members are delegated to the passed breadcrumbsLoggingViewModel; only
 * the parameters marked val are kept as properties.
 */
internal class Select2FAViewModel(
    loginService: LoginService,
    internal val smartCardService: SmartCardService,
    internal val authenticators: List<Authenticator>,
    internal val dispatcher: CoroutineDispatcher,
    idkLogger: IDKLogger,
    internal val sdk: SelvemexSDK,
    breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,
    internal val lostAccessToAuthenticatorHandler: ErrorStateHolder,
) : ViewModel(), BreadcrumbsLoggingContract,
    LifecycleAwareViewModel by breadcrumbsLoggingViewModel,
    ActionTarget {

    /**
     * Holds a Display2FAUiState while the user is choosing, and a LoginWithAuthenticator after
     * onRecoverClick.
     */
    val uiState = MutableLiveData<AbstractBaseFragment>()

    // True when there are no local smart cards or all of them are blocked.
    internal suspend fun hasUsableSmartCards(): Boolean {
        val localSmartCards = authenticators.filter { it.isSmartCard() }
            .filter { smartCardService.isLocal(it.id) }
        // A local card for which getSmartCard returns null has a null state, which is not BLOCKED,
        // so one such card makes the result false; an empty list gives true.
        return localSmartCards.map { smartCardService.getSmartCard(it.id) }
            .all { it?.state == SmartCard.State.BLOCKED }
    }

    /**
     * UNKNOWN and DIGIKEY count as unsupported; this feeds showDidntGetEmailSmsGroup in init.
     */
    private fun isUnsupportedAuthenticator(authenticator: Authenticator): Boolean =
        authenticator.authenticatorType == Authenticator.AuthenticatorType.UNKNOWN ||
            authenticator.authenticatorType == Authenticator.AuthenticatorType.DIGIKEY

    internal fun updateUnsupportedGroup(update: (UnsupportedGroupUiState) -> UnsupportedGroupUiState): Display2FAUiState {
        // The cast requires that init has already published a Display2FAUiState; any other value,
        // including null, makes it fail.
        val display2FAUiState = uiState.value as Display2FAUiState
        // Returns a changed copy without assigning it, so the caller must write the result back to
        // uiState.
        return with(display2FAUiState) {
            copy(
                unsupportedGroupUiState = update(unsupportedGroupUiState)
            )
        }
    }

    init {
        viewModelScope.launch {
            // find keeps only the first biometric authenticator, so any further ones get no
            // option.
            val biometric2fa = authenticators.find { it.isBiometric() }?.let { authenticator ->
                Biometric2faOption(
                    authenticator.id,
                    authenticator.name
                )
            }

            // The smart card service lookups run on the injected dispatcher, and the list is
            // handed back to the launching context.
            val smartCards = withContext(dispatcher) {
                authenticators.filter { it.isSmartCard() }
                    .mapNotNull<Authenticator, NamedValue> { authenticator ->
                        val isRemote = !smartCardService.isLocal(authenticator.id)
                        // Remote cards are always listed, marked not local, without checking their
                        // state.
                        if (isRemote) {
                            SmartCard2faItem(
                                authenticator.id,
                                authenticator.name,
                                false,
                                authenticator.displayName,
                                authenticator.toSmartCardType()
                            )
                        } else {
                            val smartCard = smartCardService.getSmartCard(authenticator.id)
                            // A local card is dropped when the service has no record of it or it
                            // is not usable.
                            if (smartCard?.isUsable != true) {
                                return@mapNotNull null
                            }
                            SmartCard2faItem(
                                authenticator.id,
                                authenticator.name,
                                true,
                                authenticator.displayName,
                                authenticator.toSmartCardType()
                            )
                        }
                    }
                    .toMutableList()
            }

            val otherAvailable = mutableListOf<NamedValue>()

            // Only TWOFACTOR and SMS add entries here; smart cards, biometrics and other types are
            // handled elsewhere or skipped.
            authenticators.forEach { authenticator ->
                when (authenticator.authenticatorType) {
                    Authenticator.AuthenticatorType.TWOFACTOR -> {
                        otherAvailable.add(
                            Totp2faOption(
                                authenticator.id,
                                authenticator.name
                            )
                        )
                    }
                    Authenticator.AuthenticatorType.SMS -> {
                        otherAvailable.add(
                            Sms2faOption(
                                authenticator.id,
                                authenticator.name
                            )
                        )
                    }
                    else -> {

                    }
                }
            }

            // all returns true for an empty list, so having no authenticators shows this group.
            // For example, [biometric, DIGIKEY] gives true, and adding an SMS entry makes it
            // false.
            val showDidntGetEmailSmsGroup = authenticators.all { isUnsupportedAuthenticator(it) || it.isBiometric() }

            // The biometric option goes to the first group that has other entries.
            var recoveryGroupBiometric2fa: Biometric2faOption? = null
            var unsupportedGroupBiometric2fa: Biometric2faOption? = null
            // The option lands in exactly one place. With no usable smart cards and one SMS entry,
            // it becomes recoveryGroupBiometric2fa.
            if (biometric2fa != null) {
                if (smartCards.isNotEmpty()) {
                    smartCards.add(biometric2fa)
                } else if (otherAvailable.isNotEmpty()) {
                    recoveryGroupBiometric2fa = biometric2fa
                } else {
                    unsupportedGroupBiometric2fa = biometric2fa
                }
            }

            val display2FAUiState = Display2FAUiState(
                smartCardsGroupAuthenticators = smartCards.toList(),
                otherMethodsGroupAuthenticators = otherAvailable,
                recoveryGroupBiometric2fa = recoveryGroupBiometric2fa,
                lostAccessForAuthenticatorsGroupVisible = biometric2fa == null && !showDidntGetEmailSmsGroup,
                unsupportedGroupUiState = UnsupportedGroupUiState(
                    isVisible = showDidntGetEmailSmsGroup,
                    biometric2fa = unsupportedGroupBiometric2fa
                )
            )
            // viewModelScope runs on the main dispatcher, so setting value directly here is
            // allowed.
            uiState.value = display2FAUiState

            if (showDidntGetEmailSmsGroup) {
                // The loading flag is published before the card check starts, so the group shows
                // progress while it waits.
                uiState.value = updateUnsupportedGroup {
                    it.copy(loadingVisible = true)
                }
                viewModelScope.launch {
                    val usableSmartCards = hasUsableSmartCards()
                    // updateUnsupportedGroup copies whatever state is current at this point, so
                    // fields set since the first publish are kept.
                    uiState.value = updateUnsupportedGroup {
                        it.copy(loadingVisible = false, hasUsableSmartCards = usableSmartCards)
                    }
                }
            }
        }
    }

    override fun handleLostAccess() {
        // Only clears the error in the shared holder; it does not change uiState.
        lostAccessToAuthenticatorHandler.clearError()
    }

    /**
     * Choosing the biometric recovery logs in with that authenticator.
     */
    fun onRecoverClick(biometric2fa: Biometric2faOption) {
        // first throws when no authenticator has the option's id, so the option must come from
        // this view model's list.
        val authenticator = authenticators.first { it.id == biometric2fa.id }
        uiState.value = LoginWithAuthenticator(authenticator, LoginMethod.LOG_IN_USING_AUTHENTICATOR)
    }

}
