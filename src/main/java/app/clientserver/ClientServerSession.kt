package app.clientserver

import android.content.Context
import connector.ConnectorConfiguration
import nl.galtatia.mrtd.model.ReadIDSession

/**
 * A reading session opened on the reader's server: the server's configuration and the challenge
 * that opened it. Its session id is the server's.
 */
class ClientServerSession(
    context: Context,
    val connectorConfiguration: ConnectorConfiguration,
    val challengeResponse: ChallengeResponse,
    val clientConfiguration: ClientConfiguration,
    sessionId: String
) : ReadIDSession() {
    val applicationContext: Context = context.applicationContext

    init {
        this.sessionId = sessionId
    }

    /**
     * Whether the NFC part of the session is done (a document was read into it), so a new read
     * needs a new session.
     */
    fun isNfcSessionReady(): Boolean = documentContent != null
}
