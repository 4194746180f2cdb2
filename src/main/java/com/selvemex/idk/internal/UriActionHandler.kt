/*
 * Routes a deep-link URLAction to its workflow. It first checks that the starter point allows the
 * action. It then starts an activity from navigator.context, starts remote login, launches a
 * coroutine, or reports an error. Results return through the success and failure callbacks, each
 * wrapped in a small function object bound to linksData. Feature flags can block evidence upload
 * and invitations before any workflow starts, and any action the when does not match reaches
 * failure with UriActionNotSupported.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.R
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.views.totp.CreateTOTPActivity
import com.selvemex.idk.workflow.authenticate.notallowed.OperationNotAllowedActivity
import com.selvemex.idk.workflow.evidenceupload.EvidenceUploadWorkflowActivity
import com.selvemex.idk.workflow.invitation.InvitationWorkflowActivity
import com.selvemex.idk.workflow.smartcard.AnonymousSmartCardCreationWorkflowActivity
import com.selvemex.sdk.FeatureFlag
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.URLAction
import com.selvemex.uicomponents.sdk.icon.FontIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class UriActionHandler(
    val loginService: LoginService,
    val smartCardRepository: SmartCardRepository,
    val featureFlagStorage: FeatureFlagStorage,
    val navigator: Navigator
) {
    /**
     * SupervisorJob keeps one failed coroutine launched here from cancelling the others;
     * Dispatchers.Main runs them on the main thread.
     */
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun handleUriAction(
        action: URLAction,
        starterPoint: StarterPoint,
        linksData: DeepLinkData,
        animationBundle: Bundle,
        success: SuccessCallback,
        failure: FailureCallback
    ) {
        // A LETTERS_UPLOAD starter point allows only EvidenceUpload, so a CreateSmartCard link
        // opened from it fails here and starts nothing.
        val uriActionSupported = starterPoint.isUriActionSupported(action)

        if (!uriActionSupported) {
            failure(linksData, SelvemexIDKError.UriActionNotSupported(action))
            return
        }

        when (action) {
            is URLAction.EvidenceUpload -> {
                // Letter uploads skip the feature flag and start no activity; they hand the
                // picture URI back as a LetterScanningAction.
                if (starterPoint == StarterPoint.LETTERS_UPLOAD) {
                    // When linksData has no picture URI, neither success nor failure is called.
                    linksData.pictureUri()?.let { uri ->
                        success(linksData, HandleUriResult.LetterScanningAction(uri, action))
                    }
                } else {
                    // With DISABLE_EVIDENCE_UPLOAD on, the operation-not-allowed screen opens
                    // instead of the workflow, and the failure callback goes to it wrapped in
                    // ErrorInvokeAction.
                    if (featureFlagStorage.isFeatureFlagEnabled(FeatureFlag.DISABLE_EVIDENCE_UPLOAD)) {
                        val evidenceUploadDisabledDescription = EvidenceUploadDisabledDescription

                        val config = OperationNotAllowedConfiguration(
                            R.string.evidence_upload_disabled_title,
                            FontIcon("id-card-slash"),
                            R.string.evidence_upload_disabled_subtitle,
                            evidenceUploadDisabledDescription,
                            RestrictedOperation.EVIDENCE_UPLOAD_NOT_ALLOWED,
                        )

                        // animationBundle is passed as the options bundle of
                        // Context.startActivity.
                        val context = navigator.context
                        context.startActivity(
                            OperationNotAllowedActivity.createActivity(
                                context,
                                config,
                                ErrorInvokeAction(linksData, failure)
                            ),
                            animationBundle
                        )
                    } else {
                        val evidenceUploadPayload = action.evidenceUploadPayload

                        // Only WEB_VIEW yields true; every other starter point passes false to the
                        // workflow.
                        val startedFromWebView = starterPoint == StarterPoint.WEB_VIEW

                        val context = navigator.context
                        context.startActivity(
                            EvidenceUploadWorkflowActivity.createActivity(
                                context,
                                evidenceUploadPayload,
                                startedFromWebView,
                                EvidenceUploadUriHandler(linksData, success),
                                ErrorInvokeAction(linksData, failure)
                            ),
                            animationBundle
                        )
                    }
                }
            }
            is URLAction.CreateSmartCard -> {
                // Unlike the other workflows, smart-card creation also receives the starter point
                // itself.
                val smartCardPayload = action.smartCardPayload

                val context = navigator.context
                context.startActivity(
                    AnonymousSmartCardCreationWorkflowActivity.createActivity(
                        context,
                        smartCardPayload,
                        starterPoint,
                        UriResultHandler(linksData, success),
                        BoundErrorCallback(linksData, failure)
                    ),
                    animationBundle
                )
            }
            is URLAction.PasswordlessLogin -> {
                // This one object is passed to both login paths below, so success is reached
                // through it whether or not the user is already logged in.
                val onResponseDismiss = PasswordlessLoginUriHandler(linksData, success, action)

                // A logged-in user goes straight to remote login through the navigator. Otherwise
                // a coroutine on the main dispatcher constructs a PasswordlessLoginRunner from
                // this handler, the action and the callbacks.
                if (loginService.isLoggedIn()) {
                    navigator.startRemoteLogin(
                        action.urlLoginPayload,
                        animationBundle,
                        onSuccess = ResponseDismissListener(onResponseDismiss),
                        onFailure = ErrorForwardingAction(linksData, failure),
                    )
                } else {
                    coroutineScope.launch {
                        PasswordlessLoginRunner(this@UriActionHandler, animationBundle, action, failure, linksData, onResponseDismiss)
                    }
                }
            }
            is URLAction.CreateTOTP -> {
                val context = navigator.context
                // This start passes null options, so animationBundle is not used for TOTP
                // creation.
                context.startActivity(
                    CreateTOTPActivity.createActivity(
                        context,
                        action.totpPayload,
                        UriResultHandler2(linksData, success),
                        ErrorCallbackAdapter(linksData, failure)
                    ),
                    null
                )
            }
            is URLAction.Invitation -> {
                // With DISABLE_SERVICE_REGISTRATION on, failure receives
                // ServiceRegistrationNotSupported and no activity starts.
                if (featureFlagStorage.isFeatureFlagEnabled(FeatureFlag.DISABLE_SERVICE_REGISTRATION)) {
                    failure(linksData, SelvemexIDKError.ServiceRegistrationNotSupported)
                } else {
                    val invitationPayload = action.invitationPayload

                    val context = navigator.context
                    // This uses the one-argument startActivity with createIntent, so
                    // animationBundle is not applied here either.
                    context.startActivity(
                        InvitationWorkflowActivity.createIntent(
                            context,
                            invitationPayload,
                            HandleUriResultCallback(linksData, success),
                            BoundErrorCallback(linksData, failure)
                        )
                    )
                }
            }
            else -> failure(linksData, SelvemexIDKError.UriActionNotSupported(action))
        }
    }
}

/**
 * Whether a link opened from this starter point may run [action]: letter uploads scan for
 * evidence upload links only; every other starter point runs every action.
 */
internal fun StarterPoint.isUriActionSupported(action: URLAction): Boolean =
    this != StarterPoint.LETTERS_UPLOAD || action is URLAction.EvidenceUpload
