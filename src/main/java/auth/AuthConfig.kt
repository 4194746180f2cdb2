package auth

import connector.ConnectorConfiguration
import java.io.Serializable
import java.net.URL

/**
 * The reader server's address and how requests authorise: authType 1 sends the access key,
 * authType 4 the OAuth token as a bearer token. Pins are Base64 SHA-256 hashes of the public key
 * of the server's transport encryption certificate.
 */
class AuthConfig : ConnectorConfiguration, Serializable {
    lateinit var baseUrl: URL
    var accessKey: String? = null
    var oAuthToken: String? = null
    var authType: Int = 0
    val applicationLevelEncryptionPins: MutableList<String> = ArrayList()
}
