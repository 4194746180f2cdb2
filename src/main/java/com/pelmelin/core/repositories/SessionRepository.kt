/*
 * Supplies the ReadIDSession for the current flow and commits emulated sessions. retrieveSession
 * runs under a mutex and reuses the stored session when it can. For a client-server flow, it uses
 * the flow's own session or requests a new one when the stored one is missing or expired. For
 * other flows, it creates a local session only when none is stored. The callback-based request and
 * commit APIs are bridged into suspend functions with suspendCoroutine. Every session that
 * retrieveSession stores goes through storeReadIDSession, which also preloads the device's NFC
 * location.
 */
package com.pelmelin.core.repositories

import android.content.Context

import androidx.annotation.Keep
import androidx.annotation.RestrictTo

import app.clientserver.ClientServerSession
import app.common.ErrorCallback
import connector.CompletionHandler
import session.EmulatedReadIDSession

import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.isClientServerSession

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import nl.galtatia.mrtd.model.ReadIDSession

@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class SessionRepository(
    private val context: Context,
    private val nfcInfoRepository: NFCInfoRepository,
    private val readIDDataRepository: ReadIDDataRepository,
) {
    /**
     * Serialises retrieveSession, so a second caller waits and then sees the session the first
     * caller stored instead of starting a second request.
     */
    private val retrieveMutex = Mutex()

    /**
     * Expired means null, or a ClientServerSession whose isNfcSessionReady is true. For example, a
     * client-server session that reports NFC ready is replaced on the next retrieve, while a
     * non-null local session never counts as expired.
     */
    private fun isExpired(readIDSession: ReadIDSession?): Boolean {
        return readIDSession == null ||
            (readIDSession is ClientServerSession && readIDSession.isNfcSessionReady())
    }

    /**
     * A null session clears the stored one and skips the NFC preload.
     */
    internal fun storeReadIDSession(readIDSession: ReadIDSession?) {
        readIDDataRepository.readIDSession = readIDSession
        if (readIDSession != null) {
            nfcInfoRepository.preloadDeviceNFCLocation(readIDSession)
        }
    }

    suspend fun retrieveSession(): ReadIDSession? {
        retrieveMutex.withLock {
            var readIDSession = readIDDataRepository.readIDSession
            val flow = readIDDataRepository.flow
            // Without a flow, nothing is created or stored.
            if (flow == null) {
                return null
            }
            // If the client-server session is not expired, the stored one is returned unchanged.
            if (flow.isClientServerSession()) {
                if (isExpired(readIDSession)) {
                    // If the flow supplies its own session, none is requested and that one is
                    // stored and returned.
                    readIDSession = if (flow.readIDSession != null) {
                        flow.readIDSession.also { storeReadIDSession(it) }
                    } else {
                        // The coroutine stays suspended until one callback fires. The error path
                        // rethrows from retrieveSession, and withLock still releases the mutex.
                        suspendCoroutine<ReadIDSession?> { cont ->
                            LogUtils.i("SessionRepository", "Request ReadIDSession")
                            // A fresh ReadIDSessionRepository with the default SessionManager
                            // factory is created for each request.
                            ReadIDSessionRepository().getNewReadIDSession(
                                context, flow,
                                object : CompletionHandler {
                                    override fun run(readIDSession: ClientServerSession) {
                                        storeReadIDSession(readIDSession)
                                        cont.resume(readIDSession)
                                    }
                                },
                                ErrorCallback { throwable -> cont.resumeWithException(throwable) })
                        }
                    }
                }
            } else if (readIDSession == null) {
                // A stored local session is reused as it is, and only when none exists are earlier
                // session states cleared before a new one is made.
                LogUtils.i("SessionRepository", "Use local ReadIDSession")
                readIDDataRepository.clearReadIDSessionStates() // start clean session
                readIDSession = ReadIDSession()
                storeReadIDSession(readIDSession)
            }
            return readIDSession
        }
    }

    /**
     * A commit happens only when the flow allows it and the session is an EmulatedReadIDSession
     * still UNCOMMITTED. Otherwise the given session is resumed as is, so an already committed
     * emulated session comes straight back and the stored session does not change.
     */
    suspend fun commitSession(readIDSession: ReadIDSession?, flow: Flow): ReadIDSession? =
        suspendCoroutine { cont ->
            if (!flow.preventSessionCommit()
                && readIDSession is EmulatedReadIDSession
                && readIDSession.commitState == EmulatedReadIDSession.CommitState.UNCOMMITTED
            ) {
                LogUtils.i("SessionRepository", "Committing ReadIDSession to server")
                readIDSession.commit(
                    { newReadIDSession ->
                        readIDDataRepository.readIDSession = newReadIDSession
                        cont.resume(newReadIDSession)
                    },
                    ErrorCallback { throwable -> cont.resumeWithException(throwable) }
                )
            } else cont.resume(readIDSession)
        }
}
