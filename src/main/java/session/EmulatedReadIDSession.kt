package session

import nl.galtatia.mrtd.model.ReadIDSession

/**
 * A session kept with the reader's server (app/clientserver), whose results are committed there.
 * The reader's own code only tells it apart from a client-only session: its document is not looked
 * up in the client's metadata database.
 */
open class EmulatedReadIDSession : ReadIDSession() {

    enum class CommitState { UNCOMMITTED, COMMITTING, COMMITTED }

    var commitState: CommitState = CommitState.UNCOMMITTED
}
