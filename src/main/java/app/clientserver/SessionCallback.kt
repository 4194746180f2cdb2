/*
 * Bridges the outcome of a batch request to session handling. On success the MimePart goes to
 * ClientServerSession.handleBatchResponse with the stored completion and error handler, and on
 * failure the error is forwarded after timeouts are noted.
 */
package app.clientserver

import app.common.ErrorCallback
import app.common.SuccessCallback
import app.dispatch.CallbackAdapter
import com.pelmelin.core.repositories.SessionRepository
import connector.CompletionHandler
import java.net.SocketTimeoutException
import mime.MimePart

internal class SessionCallback : SuccessCallback<Any?>, ErrorCallback {
    val session: ClientServerSession
    val completion: Any
    val errorHandler: ErrorCallback

    constructor(
        apiClient: ApiClient,
        session: ClientServerSession,
        errorHandler: CallbackAdapter
    ) {
        completion = apiClient
        this.session = session
        this.errorHandler = errorHandler
    }

    constructor(
        session: ClientServerSession,
        completion: SessionRepository.SessionCompletionHandler,
        errorHandler: SessionRepository.SessionCommitErrorHandler,
    ) {
        this.session = session
        this.completion = completion
        this.errorHandler = errorHandler
    }

    /**
     * A socket timeout sets the timeout flag on the session's document info before the error is
     * passed on; other errors are forwarded unchanged.
     */
    override fun onError(e: Throwable) {
        if (e is SocketTimeoutException) {
            ApiClient.ensureDocumentInfo(session)!!.timeout = true
        }
        errorHandler.onError(e)
    }

    override fun onSuccess(o: Any?) {
        // completion is held as Any to serve both constructors, and it must be a CompletionHandler
        // at runtime for this cast to succeed.
        ClientServerSession.handleBatchResponse(session, completion as CompletionHandler, errorHandler, o as MimePart)
    }
}
