/*
 * Resolves an incoming link to an action and reports the outcome through the caller's success and
 * failure callbacks. handleIntent extracts the dynamic-link Uri from an Intent under a timeout,
 * then passes it to handleUri. handleUri opens app-scheme links in DDYAppSchemeActivity, rejects
 * Uris the host app cannot handle, or resolves the rest under a second timeout. fetchAction then
 * asks URLActionService for the action and delegates it to the shared UriActionHandler with the
 * starter point and slide animation. Failures are mapped by mapToIDKErrorType, while plain
 * coroutine cancellation is rethrown rather than reported.
 */
package com.selvemex.idk.internal

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.qrflow.ddyappscheme.DDYAppSchemeActivity
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.URLActionService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

internal class DynamicLinksUriHandler(
    private val applicationContext: Context,
    private val starterPoint: StarterPoint,
    private val urlActionService: URLActionService,
    internal val dynamicLinksService: DynamicLinksHolder,
    private val navigator: Navigator,
    private val canHostAppHandleThisUri: (uri: Uri) -> Boolean,
    private val commonUriPayloadHandler: UriActionHandler,
    private val timeoutMillis: Long,
) {

    /**
     * Either reports an extraction failure through onFailure or continues into handleUri; a failed
     * extraction never reaches handleUri.
     */
    suspend fun handleIntent(
        intent: Intent,
        source: DeepLinkData,
        onSuccess: (DeepLinkData, HandleUriResult) -> Unit,
        onFailure: (DeepLinkData, SelvemexIDKError) -> Unit,
    ) {
        // withTimeout throws TimeoutCancellationException, a subclass of CancellationException, so
        // it has to be caught before the CancellationException branch; swapping the two would
        // rethrow timeouts instead of reporting them.
        val uri = try {
            withTimeout(timeoutMillis) {
                intent.extractDynamicLinkUri(dynamicLinksService)
            }
        } catch (timeoutCancellationException: TimeoutCancellationException) {
            onFailure(
                source,
                SelvemexIDKError.InternalFailure(
                    "Timeout",
                    SelvemexSDKError.ServiceUnavailable)
            )
            return
        } catch (cancellationException: CancellationException) {
            // Rethrowing keeps coroutine cancellation working; letting the Throwable branch below
            // catch it would report a cancelled caller as a failure.
            throw cancellationException
        } catch (throwable: Throwable) {
            onFailure(
                source,
                throwable.mapToIDKErrorType()
            )
            return
        }
        handleUri(uri, source, onSuccess, onFailure)
    }

    /**
     * The app-scheme path returns after launching the activity without calling onSuccess or
     * onFailure; every other path ends in onFailure or in fetchAction.
     */
    suspend fun handleUri(
        uriAction: Uri,
        source: DeepLinkData,
        onSuccess: (DeepLinkData, HandleUriResult) -> Unit,
        onFailure: (DeepLinkData, SelvemexIDKError) -> Unit
    ) {
        // App scheme links are handed over to DDYAppSchemeActivity, unless the host app is the
        // identity app itself or the flow was started from letters upload.
        if ((uriAction.scheme == "ddy" ||
                    uriAction.host == "open.selvemex.eu") &&
                applicationContext.applicationContext.packageName != "com.selvemex" && starterPoint != StarterPoint.LETTERS_UPLOAD
        ) {
            val startActivityIntent = DDYAppSchemeActivity.startActivityIntentFor(
                navigator.linksService,
                uriAction
            )

            navigator.linksService.startActivity(
                startActivityIntent,
                animationBundle
            )
            return
        }

        // A Uri rejected by the host-app predicate fails with UriNotRecognized, which carries the
        // Uri's string form.
        if (!canHostAppHandleThisUri(uriAction)) {
            onFailure(
                source,
                SelvemexIDKError.UriNotRecognized(
                    uriAction.toString()
                ),
            )
            return
        }

        val urlFromLink = try {
            withTimeout(timeoutMillis) {
                // The continuation receives this handler and the Uri and runs inside the timeout
                // scope; its result is the Uri that fetchAction resolves.
                SelvemexUrlContinuation(this@DynamicLinksUriHandler, uriAction).invoke(this)
            }
        } catch (e: TimeoutCancellationException) {
            onFailure(
                source,
                SelvemexIDKError.InternalFailure(
                    "Timeout",
                    SelvemexSDKError.ServiceUnavailable
                )
            )
            return
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            onFailure(
                source,
                e.mapToIDKErrorType()
            )
            return
        }
        fetchAction(urlFromLink, source, onSuccess, onFailure)
    }

    /**
     * Built once when the handler is constructed, from the application context, and reused both
     * for the activity launch and by the payload handler.
     */
    private val animationBundle = WorkflowTransition.SlideFromRightTransition.let {
        ActivityOptions.makeCustomAnimation(applicationContext, it.enterAnim, it.exitAnim).toBundle()
    }

    private suspend fun fetchAction(
        uri: Uri,
        source: DeepLinkData,
        onSuccess: (DeepLinkData, HandleUriResult) -> Unit,
        onFailure: (DeepLinkData, SelvemexIDKError) -> Unit
    ) {
        val urlAction =
            try {
                // getOrThrow turns a failed Result into an exception, so the catch below maps it
                // through mapToIDKErrorType; no timeout applies to this call.
                urlActionService.actionFromUrl(uri.toString()).getOrThrow()
            } catch (e: Throwable) {
                onFailure(
                    source,
                    e.mapToIDKErrorType()
                )
                return
            }

        // From here the shared handler owns the outcome and receives both callbacks.
        commonUriPayloadHandler.handleUriAction(
            urlAction,
            starterPoint,
            source,
            animationBundle,
            onSuccess,
            onFailure
        )
    }


    /**
     * UriNotRecognized passes through unchanged. In the fallback, the cause is kept only when it
     * is a SelvemexSDKError; otherwise it is null.
     */
    private fun Throwable.mapToIDKErrorType(): SelvemexIDKError {
        // The timeout branch matches the direct withTimeout catches, so a timeout raised deeper
        // still maps to the same error; for example, SelvemexSDKError.InvalidInput becomes
        // InternalFailure("Invalid Input") without a cause.
        return when (this) {
            is TimeoutCancellationException -> SelvemexIDKError.InternalFailure(
                "Timeout",
                SelvemexSDKError.ServiceUnavailable
            )

            is SelvemexSDKError.InvalidInput -> SelvemexIDKError.InternalFailure("Invalid Input")
            is SelvemexIDKError.UriNotRecognized -> this
            else -> SelvemexIDKError.InternalFailure("Internal failure: $message", this as? SelvemexSDKError)
        }
    }
}
