/*
 * Builds the confirmation text shown before a smart card is deleted and publishes it through
 * deleteStatus. initAlertMessage launches a coroutine that runs appendSmartCardStatus and then
 * appendDeletionWarning on one StringBuilder. Each of these appends either nothing or one text
 * followed by a blank line. The coroutine then adds the deletion text last. The texts come from
 * the DeleteSmartCardStrings provider, the remaining-card check and login conflict from the
 * SmartCardRepository, and the logged-in flag from the BooleanProvider.
 */
package com.selvemex.idk.workflow.action.deletesmartcard

import com.selvemex.idk.base.viewmodel.LifecycleEvent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.internal.BooleanProvider
import com.selvemex.idk.internal.DeleteSmartCardStrings
import com.selvemex.idk.internal.DeleteSmartCardTexts
import com.selvemex.idk.internal.LoginConflict
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class DeleteSmartCardViewModel(
        private val smartCardRepository: SmartCardRepository,
        private val userRepository: BooleanProvider,
        deleteSmartCardTextProvider: DeleteSmartCardStrings,
        idkLogger: IDKLogger,
        private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(),
        BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
        LifecycleAwareViewModel {

    /**
     * The provider is used directly as the texts, since DeleteSmartCardStrings is assignable to
     * DeleteSmartCardTexts.
     */
    val deleteSmartCardTexts: DeleteSmartCardTexts = deleteSmartCardTextProvider
    /**
     * The value is assigned directly from the coroutine, which works because viewModelScope runs
     * on the main dispatcher; observers receive the message only after both repository calls have
     * returned.
     */
    val deleteStatus = MutableLiveData<String>()

    internal suspend fun appendSmartCardStatus(smartCard: SmartCard, stringBuilder: StringBuilder) {
        // This always appends exactly one of the two texts: for a user for whom
        // hasOneSmartCardLeft is true the builder gets noDeviceUsage plus "\n\n", and otherwise
        // noTokenUsage plus "\n\n".
        stringBuilder.append(
                if (smartCardRepository.hasOneSmartCardLeft(smartCard.userId)) {
                    deleteSmartCardTexts.noDeviceUsage

                } else {
                    deleteSmartCardTexts.noTokenUsage
                }
        ).append("\n\n")
    }

    internal suspend fun appendDeletionWarning(smartCard: SmartCard, stringBuilder: StringBuilder) {
        // Only when the provider's value (logged in) is true is the login status fetched; being
        // logged in with the card to delete appends nothing, being logged out appends loggedOut.
        if (userRepository.value) {
            // Each conflict that gets a warning adds its own text followed by a blank line, so the
            // deletion text still starts in a new paragraph.
            when (smartCardRepository.fetchDeleteSmartCardLoginStatus(smartCard)) {
                LoginConflict.LOGGED_IN_WITH_DIFFERENT_USER_TO_DELETE_SMART_CARD -> stringBuilder.append(deleteSmartCardTexts.differentAccount).append("\n\n")
                LoginConflict.LOGGED_IN_WITH_DIFFERENT_SMART_CARD -> stringBuilder.append(deleteSmartCardTexts.differentToken).append("\n\n")
                else -> {
                }
            }
        } else {
            stringBuilder.append(deleteSmartCardTexts.loggedOut).append("\n\n")
        }
    }

    /**
     * Fills deleteStatus for the card to delete: its status, then any login warning, then the
     * deletion text.
     */
    fun initAlertMessage(payload: NotificationAction.DeleteSmartCard.SmartCardDeletionPayload) {
        // The work runs on viewModelScope, so the suspend repository calls are cancelled when the
        // view model is cleared.
        viewModelScope.launch {
            val stringBuilder = StringBuilder()
            appendSmartCardStatus(payload.smartCard, stringBuilder)
            appendDeletionWarning(payload.smartCard, stringBuilder)
            // Worked example: with one card left and the user logged out, the message reads
            // noDeviceUsage, blank line, loggedOut, blank line, deletion, with no newline after
            // deletion.
            deleteStatus.value = stringBuilder.append(deleteSmartCardTexts.deletion).toString()
        }
    }

    /** Lifecycle events go to the breadcrumbs logger, as in the other workflow view models. */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) =
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
}
