/*
 * Routes a dynamic link from DeepLinkData to the code that handles it. handleUri builds one
 * custom-animation options bundle. Outside the com.selvemex package, and when not started from
 * LETTERS_UPLOAD, it sends ddy-scheme or open.selvemex.eu links to DDYAppSchemeActivity. Every
 * other link is resolved through URLActionService, and the action goes to the UriActionHandler.
 * Resolution failures are turned into a SelvemexIDKError by reportFailure and passed to onFailure.
 */
package com.selvemex.idk.internal

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.qrflow.ddyappscheme.DDYAppSchemeActivity
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.URLActionService
import kotlinx.coroutines.TimeoutCancellationException

/**
 * Handler for dynamic link data.
 */
internal class DynamicLinkHandler(
    internal val applicationContext: Context,
    internal val starterPoint: StarterPoint,
    internal val urlActionService: URLActionService,
    private val navigator: Navigator,
    internal val commonUriPayloadHandler: UriActionHandler
) {
    suspend fun handleUri(
        deepLinkData: DeepLinkData,
        onSuccess: SuccessCallback,
        onFailure: FailureCallback
    ) {
        val transition = WorkflowTransition.DefaultTransition
        // The same bundle is used for the activity start below and passed on to handleUriAction,
        // so both paths animate with the default workflow transition.
        val options = ActivityOptions.makeCustomAnimation(
            applicationContext, transition.enterAnim,
            transition.exitAnim
        ).toBundle()
        // A missing ddyLegacyPayload throws IllegalStateException here, before any callback runs,
        // instead of being reported through onFailure.
        val dynamicLinksData = checkNotNull(deepLinkData.ddyLegacyPayload) {
            "should contain a dynamicLinksData object"
        }
        // Either condition is enough: a link on host open.selvemex.eu qualifies whatever its
        // scheme, as does any ddy-scheme link on any host.
        if (dynamicLinksData.scheme == "ddy" || dynamicLinksData.host == "open.selvemex.eu") {
            // Outside the Selvemex app, ddy links are opened in DDYAppSchemeActivity
            if (applicationContext.applicationContext.packageName != "com.selvemex" &&
                starterPoint != StarterPoint.LETTERS_UPLOAD
            ) {
                val linksService = navigator.linksService
                linksService.startActivity(
                    Intent(linksService, DDYAppSchemeActivity::class.java).putExtra("URI_EXTRA", dynamicLinksData),
                    options
                )
                // Returning here skips URL resolution, so neither onSuccess nor onFailure is
                // called on this path.
                return
            }
        }
        val action = try {
            // getOrThrow rethrows a failed Result, so it reaches the same catch as an exception
            // thrown by actionFromUrl itself.
            urlActionService.actionFromUrl(dynamicLinksData.toString()).getOrThrow()
        } catch (ex: Throwable) {
            reportFailure(deepLinkData, ex, onFailure)
            return
        }
        commonUriPayloadHandler.handleUriAction(
            action,
            starterPoint,
            deepLinkData,
            options,
            onSuccess,
            onFailure
        )
    }

    companion object {
        /**
         * Calls onFailure once with the mapped error. For example, an InvalidInput error becomes
         * InternalFailure("Invalid Input") with no cause. An IllegalStateException with message
         * "x" becomes InternalFailure("Internal failure: x") with a null cause, because it is not
         * a SelvemexSDKError.
         */
        private fun reportFailure(
            deepLinkData: DeepLinkData,
            throwable: Throwable,
            onFailure: FailureCallback
        ) {
            // A timeout becomes ServiceUnavailable and UriNotRecognized passes through unchanged.
            // Any other throwable is kept as the cause only when it is a SelvemexSDKError.
            val failure = when (throwable) {
                is TimeoutCancellationException -> SelvemexIDKError.InternalFailure(
                    "Timeout",
                    SelvemexSDKError.ServiceUnavailable
                )
                is SelvemexSDKError.InvalidInput -> SelvemexIDKError.InternalFailure("Invalid Input")
                is SelvemexIDKError.UriNotRecognized -> throwable
                else -> SelvemexIDKError.InternalFailure(
                    "Internal failure: ${throwable.message}",
                    throwable as? SelvemexSDKError
                )
            }

            onFailure(deepLinkData, failure)
        }
    }
}

/** What a link handler reports a handled link with. */
internal typealias SuccessCallback = (DeepLinkData, HandleUriResult) -> Unit

/** What a link handler reports a failed link with. */
internal typealias FailureCallback = (DeepLinkData, SelvemexIDKError) -> Unit
