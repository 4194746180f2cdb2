package com.selvemex.idk.profile

import com.selvemex.idk.internal.FallbackHandler
import com.selvemex.idk.internal.PlaceholderState
import com.selvemex.idk.internal.ProfileState
import com.selvemex.idk.utils.IDKResponse
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.SmartCard

/*
 * The screens and ends of the profile container (ProfileContainerActivity), as its view model
 * posts them.
 */

/** The profile screen, shown with [transition]. */
internal data class ShowFirstFragment(
    val placeholderState: PlaceholderState,
    val transition: WorkflowTransition
) : ProfileState

/** The container's second screen, shown with [transition]. */
internal data class ShowSecondFragment(
    val fallbackHandler: FallbackHandler,
    val transition: WorkflowTransition
) : ProfileState

/** The container's third screen for [smartcard] and its [pin]; back is ignored there. */
internal data class ShowThirdFragment(
    val pin: String,
    val smartcard: SmartCard,
    val transition: WorkflowTransition
) : ProfileState

/** The profile ends and answers the caller with [idkResponse]. */
internal data class ResultState(val idkResponse: SelvemexIDKResponse) : ProfileState

/** The QR scanner is opened; its outcome goes to [onResult] or [onError]. */
internal data class ScanQrState(
    val onResult: (IDKResponse) -> Unit,
    val onError: (SelvemexIDKError) -> Unit
) : ProfileState
