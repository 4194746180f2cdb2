// Stand-in for the identity back end: the state its calls create and read: accounts (users with
// username, password and e-mailed one-time code), logins and their state, access and refresh
// tokens (access tokens are JWTs whose subject is the user id, signed with a key made at start),
// devices, and a generic store of resources by type for the other services' routes.
package standin.backend

import com.auth0.jwt.JWT
import com.auth0.jwt.algorithms.Algorithm
import org.json.JSONObject
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey
import java.util.Date
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

class BackendState {

    class User(
        val id: String,
        val username: String,
        var password: String,
        /** The code the back end e-mails at login; null when the account logs in with the password only. */
        var emailedOtp: String? = null,
        var termsAgreed: Boolean = true,
        var deactivated: Boolean = false,
        val attributes: JSONObject = JSONObject(),
    )

    class Login(
        val id: String,
        var username: String? = null,
        var user: User? = null,
        var state: String = "password_required",
        var accessToken: String? = null,
        var refreshToken: String? = null,
    )

    private val idCounter = AtomicLong()
    private val random = SecureRandom()

    /** The back end's own signing key, made at start. */
    val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private val tokenAlgorithm = Algorithm.RSA256(keyPair.public as RSAPublicKey, keyPair.private as RSAPrivateKey)

    val users = LinkedHashMap<String, User>()
    val logins = LinkedHashMap<String, Login>()
    /** Access token → user id. */
    val accessTokens = LinkedHashMap<String, String>()
    /** Refresh token → user id. */
    val refreshTokens = LinkedHashMap<String, String>()
    /** Resources of the other services: type → id → attributes. */
    val resources = LinkedHashMap<String, LinkedHashMap<String, JSONObject>>()

    fun newId(): String = UUID.randomUUID().toString()

    fun newCode(digits: Int = 6): String =
        (0 until digits).joinToString("") { random.nextInt(10).toString() }

    fun addUser(username: String, password: String, emailedOtp: String? = null): User =
        User(newId(), username, password, emailedOtp).also { users[it.id] = it }

    fun userByName(username: String?): User? = users.values.firstOrNull { it.username == username }

    fun userForAccessToken(token: String): User? = accessTokens[token]?.let { users[it] }

    /** Issues a new access and refresh token pair for [user]. */
    fun issueTokens(user: User): Pair<String, String> {
        val accessToken = JWT.create()
            .withSubject(user.id)
            .withJWTId(idCounter.incrementAndGet().toString())
            .withIssuedAt(Date())
            .withExpiresAt(Date(System.currentTimeMillis() + 15 * 60 * 1000))
            .sign(tokenAlgorithm)
        val refreshToken = newId()
        accessTokens[accessToken] = user.id
        refreshTokens[refreshToken] = user.id
        return accessToken to refreshToken
    }

    /** Makes every access token invalid, as when they expire; refresh tokens stay valid. */
    fun expireAccessTokens() {
        accessTokens.clear()
    }

    /** Ends the sessions of [userId]: its access and refresh tokens stop working. */
    fun endSessions(userId: String) {
        accessTokens.values.removeAll { it == userId }
        refreshTokens.values.removeAll { it == userId }
    }

    fun resourcesOf(type: String): LinkedHashMap<String, JSONObject> = resources.getOrPut(type) { LinkedHashMap() }
}
