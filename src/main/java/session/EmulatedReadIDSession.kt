package session

import app.common.ErrorCallback
import nl.galtatia.mrtd.model.ReadIDSession

/**
 * A session kept with the reader's server (app/clientserver), whose results are committed there.
 * The reader's own code only tells it apart from a client-only session: its document is not looked
 * up in the client's metadata database.
 */
abstract class EmulatedReadIDSession : ReadIDSession() {

    enum class CommitState { UNCOMMITTED, COMMITTING, COMMITTED }

    var commitState: CommitState = CommitState.UNCOMMITTED

    /**
     * Sends the session's results to the server; onSuccess gets the session as the server keeps it.
     */
    abstract fun commit(onSuccess: (ReadIDSession) -> Unit, onError: ErrorCallback)
}
