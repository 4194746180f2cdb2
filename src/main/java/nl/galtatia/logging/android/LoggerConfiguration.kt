/*
 * Process-wide logging settings: RemoteLogger reads isEnabled before posting, and url can only
 * hold a validated https address, with a default applied on first use.
 */
package nl.galtatia.logging.android

import androidx.annotation.Keep
import java.net.MalformedURLException
import java.net.URL

@Keep
object LoggerConfiguration {
    var isEnabled: Boolean = false

    var url: URL? = null
        private set

    init {
        try {
            setUrl("https://loggingacceptor1.example")
        } catch (e: MalformedURLException) {
            e.message
        }
    }

    @Throws(MalformedURLException::class)
    fun setUrl(url: String?) {
        if (url.isNullOrEmpty()) {
            throw MalformedURLException("url is null or empty")
        }

        val parsed = URL(url)

        if (parsed.protocol != "https") {
            throw MalformedURLException("Unsupported protocol: " + parsed.protocol)
        }

        this.url = parsed
    }
}
