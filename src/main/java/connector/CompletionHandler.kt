package connector

import app.clientserver.ClientServerSession

/**
 * Receives the new session once the server handed out its configuration and a challenge.
 */
fun interface CompletionHandler {
    fun run(session: ClientServerSession)
}
