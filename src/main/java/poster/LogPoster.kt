package poster

import nl.galtatia.logging.android.LoggerConfiguration
import nl.galtatia.logging.data.LogMessage2
import java.io.IOException
import java.net.HttpURLConnection
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Posts log messages to the logging service (LoggerConfiguration.url). A message is posted only in
 * the form the serializer gives; without a serializer (the service's format is not part of this
 * project) nothing is posted.
 */
class LogPoster(val serializer: Serializer? = null) {

    fun interface Serializer {
        fun serialize(logMessage: LogMessage2): String
    }

    companion object {
        private val LOGGER = Logger.getLogger("nl.galtatia.logging")

        @JvmStatic
        fun post(serialized: String) {
            val url = LoggerConfiguration.url ?: return
            try {
                val connection = url.openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(serialized.toByteArray(Charsets.UTF_8)) }
                    if (connection.responseCode !in 200..299) {
                        LOGGER.warning("Logging service answered " + connection.responseCode)
                    }
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                LOGGER.log(Level.WARNING, "Could not post log message", e)
            }
        }
    }
}
