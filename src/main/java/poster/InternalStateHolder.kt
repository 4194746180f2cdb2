package poster

import nl.galtatia.logging.data.LogMessage2
import java.io.Serializable

/**
 * Keeps a session's log message in its internal state, so every logger made for the session adds
 * to one message.
 */
class InternalStateHolder(val logMessage: LogMessage2) : Serializable
