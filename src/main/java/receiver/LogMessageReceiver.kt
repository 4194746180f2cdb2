package receiver

import nl.galtatia.logging.data.LogMessage2

/** A session that wants the log message once it is sent. */
interface LogMessageReceiver {
    fun onLogMessage(logMessage: LogMessage2)
}
