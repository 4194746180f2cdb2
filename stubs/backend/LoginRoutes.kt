// Stand-in for the identity back end: the login routes under /v1/logins. A login is created with a
// username (POST logins), then moves through password_required → otp_required (when the account
// gets an e-mailed code) → second_factor_required (when the account has authenticators: an SMS
// code the back end sends when the authenticator is started, or a TOTP code of the authenticator's
// secret) → account_reactivation_required / terms_agreement_required → login_succeeded, when it
// carries an access token (a JWT whose subject is the user id) and a refresh token.
// POST logins/refresh swaps a refresh token for a new pair. A login made without a username is a
// login with a smart card of this device: starting the card's authenticator sets a challenge that
// the login push carries, and confirming answers it with the card's PIN (SmartCardRoutes).
// An unknown username is a form error (422 "username_not_found", "username_format" when it is no
// e-mail address); a wrong second-factor code is 422 "payload_invalid".
package standin.backend

import org.json.JSONArray
import org.json.JSONObject
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object LoginRoutes : RouteSet {

    const val TYPE = "login"

    /** Per login: the authenticator started for its second factor, the code sent and whether it passed. */
    private const val SECOND_FACTOR = "login_second_factor"

    override fun install(routes: RouteRegistry, state: BackendState) {
        routes.post("/v1/logins") { request, backend ->
            val username = request.attributes.optString("username", "")
            val login = BackendState.Login(backend.newId(), username = username)
            login.user = backend.userByName(username)
            // A username the back end doesn't know is a form error on the username: a malformed
            // one is "username_format" (the e-mail screen shows its detail), an unknown address
            // "username_not_found" (the e-mail screen sends it on to registration).
            if (username.isNotEmpty() && login.user == null) {
                if (!username.contains("@")) throw HttpError(422, "username_format", "username must be an e-mail address")
                throw HttpError(422, "username_not_found", "No account with this username")
            }
            // An account registered without a password yet logs in with the code it was e-mailed.
            if (login.user?.password?.isEmpty() == true) login.state = "otp_required"
            backend.logins[login.id] = login
            JsonApi.ok(loginResource(login), status = 201)
        }
        routes.get("/v1/logins/{id}") { request, backend ->
            JsonApi.ok(loginResource(login(request, backend)))
        }
        routes.patch("/v1/logins/{id}") { request, backend ->
            val login = login(request, backend)
            val code = request.attributes.optString("password", "")
            when (login.state) {
                "password_required" -> {
                    val user = login.user
                    if (user == null || user.password != code) {
                        throw HttpError(422, "password_invalid", "Username or password incorrect")
                    }
                    login.state = if (user.emailedOtp != null) "otp_required" else stateAfterSecret(login, backend)
                }
                "otp_required" -> {
                    val user = login.user!!
                    if (user.emailedOtp != code) throw HttpError(422, "password_otp_invalid", "Code incorrect")
                    login.state = stateAfterSecret(login, backend)
                }
                else -> throw HttpError(422, "invalid_state", login.state)
            }
            if (login.state == "login_succeeded") issue(login, backend)
            JsonApi.ok(loginResource(login))
        }
        routes.post("/v1/logins/{id}/resend_otp") { request, backend ->
            val login = login(request, backend)
            if (login.state != "otp_required") throw HttpError(422, "invalid_state", login.state)
            login.user!!.emailedOtp = backend.newCode()
            JsonApi.empty()
        }
        routes.patch("/v1/logins/{id}/terms_agreement") { request, backend ->
            val login = login(request, backend)
            if (login.state != "terms_agreement_required") throw HttpError(422, "invalid_state", login.state)
            if (request.attributes.optBoolean("agreed", false)) {
                login.user!!.termsAgreed = true
                login.state = stateAfterSecret(login, backend)
                if (login.state == "login_succeeded") issue(login, backend)
            }
            JsonApi.empty()
        }
        routes.post("/v1/logins/{id}/account_reactivation") { request, backend ->
            val login = login(request, backend)
            if (login.state != "account_reactivation_required") throw HttpError(422, "invalid_state", login.state)
            if (request.attributes.optBoolean("agreed", false)) {
                login.user!!.deactivated = false
                login.state = stateAfterSecret(login, backend)
                if (login.state == "login_succeeded") issue(login, backend)
            }
            JsonApi.empty()
        }
        routes.post("/v1/logins/{id}/authenticators/{authenticator_id}/start") { request, backend ->
            startSecondFactor(request, backend)
        }
        routes.post("/v1/logins/{id}/authenticators/{authenticator_id}/restart") { request, backend ->
            startSecondFactor(request, backend)
        }
        routes.patch("/v1/logins/{id}/authenticators/{authenticator_id}/confirm") { request, backend ->
            val login = login(request, backend)
            val authenticatorId = request.pathParameter("authenticator_id")
            val secondFactor = backend.resourcesOf(SECOND_FACTOR)[login.id]
                ?.takeIf { it.getString("authenticator_id") == authenticatorId }
                // An authenticator app's code needs no start: the app holds the secret already.
                ?: JSONObject().put("authenticator_id", authenticatorId).takeIf {
                    login.state == "second_factor_required" && authenticator(login, authenticatorId).getString("authenticator_type") == "google"
                }?.also { backend.resourcesOf(SECOND_FACTOR)[login.id] = it }
                ?: throw HttpError(422, "invalid_state", "Authenticator not started")
            val code = request.attributes.optString("authentication_token", "")
            val smartCard = secondFactor.optString("smart_card_id").takeIf { it.isNotEmpty() }?.let { SmartCardRoutes.cards(backend)[it] }
            val accepted = if (smartCard != null) {
                SmartCardRoutes.confirmLogin(smartCard, code)
                true
            } else {
                val authenticator = authenticator(login, secondFactor.getString("authenticator_id"))
                when (authenticator.getString("authenticator_type")) {
                    "sms" -> code == secondFactor.optString("sent_code")
                    "google" -> (-1..1).any { drift -> code == totp(authenticator.getString("secret"), System.currentTimeMillis() / 30_000 + drift) }
                    else -> false
                }
            }
            if (!accepted) throw HttpError(422, "payload_invalid", "Code incorrect")
            secondFactor.put("passed", true)
            login.state = stateAfterSecret(login, backend)
            if (login.state == "login_succeeded") issue(login, backend)
            JsonApi.empty()
        }
        routes.post("/v1/logins/refresh") { request, backend ->
            val refreshToken = request.attributes.optString("refresh_token", "")
            val userId = backend.refreshTokens.remove(refreshToken)
                ?: throw HttpError(401, "refresh_token_invalid", "Refresh token invalid")
            val (access, refresh) = backend.issueTokens(backend.users.getValue(userId))
            JsonApi.ok(
                JsonApi.Resource(
                    TYPE, backend.newId(),
                    JSONObject().put("state", "login_succeeded").put("access_token", access).put("refresh_token", refresh)
                ), status = 201
            )
        }
    }

    private fun stateAfterSecret(login: BackendState.Login, backend: BackendState): String = when {
        authenticators(login.user!!).length() > 0 &&
            backend.resourcesOf(SECOND_FACTOR)[login.id]?.optBoolean("passed") != true -> "second_factor_required"
        login.user!!.deactivated -> "account_reactivation_required"
        !login.user!!.termsAgreed -> "terms_agreement_required"
        else -> "login_succeeded"
    }

    private fun issue(login: BackendState.Login, backend: BackendState) {
        val (access, refresh) = backend.issueTokens(login.user!!)
        login.accessToken = access
        login.refreshToken = refresh
    }

    private fun login(request: StandInRequest, backend: BackendState): BackendState.Login =
        backend.logins[request.pathParameter("id")] ?: throw HttpError(404, "not_found", "Login not found")

    fun loginResource(login: BackendState.Login): JsonApi.Resource {
        val attributes = JSONObject()
            .put("state", login.state)
            .put("username", login.username)
        if (login.state == "login_succeeded") {
            attributes.put("access_token", login.accessToken).put("refresh_token", login.refreshToken)
        }
        val authenticators = if (login.state == "second_factor_required") {
            val stored = authenticators(login.user!!)
            (0 until stored.length()).map { index ->
                val authenticator = stored.getJSONObject(index)
                JsonApi.Resource("authenticator", authenticator.getString("id"), JSONObject()
                    .put("authenticator_type", authenticator.getString("authenticator_type"))
                    .put("display_name", authenticator.getString("display_name"))
                    .put("name", authenticator.getString("name")))
            }
        } else emptyList()
        return JsonApi.Resource(TYPE, login.id, attributes).hasMany("authenticators", authenticators)
    }

    /**
     * Gives [user] a second factor: "sms" (the back end texts a code when a login starts it) or
     * "google" (a TOTP authenticator app holding [secret], Base32), or a smart card type (the card
     * [id], when the user's card was made on a device). Returns the authenticator's id.
     */
    fun addAuthenticator(state: BackendState, user: BackendState.User, type: String, displayName: String, secret: String? = null, id: String = state.newId()): String {
        authenticators(user).put(JSONObject().put("id", id).put("authenticator_type", type)
            .put("display_name", displayName).put("name", type).put("secret", secret))
        return id
    }

    /**
     * The user's other device (where the smart card of the started authenticator lives) confirms
     * the second factor of [user]'s latest login, as its PIN-verified payload would.
     */
    fun confirmOnOtherDevice(state: BackendState, user: BackendState.User) = synchronized(state) {
        val login = state.logins.values.last { it.user == user }
        val secondFactor = state.resourcesOf(SECOND_FACTOR)[login.id] ?: throw IllegalStateException("Second factor not started")
        secondFactor.put("passed", true)
        login.state = stateAfterSecret(login, state)
        if (login.state == "login_succeeded") issue(login, state)
    }

    /** The latest login started with the smart card [cardId] (its id goes in the login push notification). */
    fun smartCardLogin(state: BackendState, cardId: String): String = synchronized(state) {
        state.logins.values.last { state.resourcesOf(SECOND_FACTOR)[it.id]?.optString("smart_card_id") == cardId }.id
    }

    /** The code the back end last texted for the second factor of [user]'s login. */
    fun sentCode(state: BackendState, user: BackendState.User): String? =
        state.logins.values.lastOrNull { it.user == user }?.let { state.resourcesOf(SECOND_FACTOR)[it.id] }?.optString("sent_code")

    private fun authenticators(user: BackendState.User): JSONArray =
        user.attributes.optJSONArray("authenticators") ?: JSONArray().also { user.attributes.put("authenticators", it) }

    private fun authenticator(login: BackendState.Login, id: String): JSONObject {
        val stored = authenticators(login.user!!)
        return (0 until stored.length()).map { stored.getJSONObject(it) }.firstOrNull { it.getString("id") == id }
            ?: throw HttpError(404, "not_found", "Authenticator not found")
    }

    private fun startSecondFactor(request: StandInRequest, backend: BackendState): okhttp3.mockwebserver.MockResponse {
        val login = login(request, backend)
        // A login made without a username is one with a smart card of this device: the card's
        // authenticator names the user, and the card's PIN answers the challenge the push carries.
        if (login.username.isNullOrEmpty()) {
            val card = SmartCardRoutes.startLogin(backend, request.pathParameter("authenticator_id"))
                ?: throw HttpError(404, "not_found", "Authenticator not found")
            login.user = card.userId?.let { backend.users[it] }
            login.state = "second_factor_required"
            backend.resourcesOf(SECOND_FACTOR)[login.id] = JSONObject()
                .put("authenticator_id", request.pathParameter("authenticator_id")).put("smart_card_id", card.id)
            return JsonApi.empty()
        }
        if (login.state != "second_factor_required") throw HttpError(422, "invalid_state", login.state)
        val authenticator = authenticator(login, request.pathParameter("authenticator_id"))
        val secondFactor = JSONObject().put("authenticator_id", authenticator.getString("id"))
        if (authenticator.getString("authenticator_type") == "sms") secondFactor.put("sent_code", backend.newCode())
        backend.resourcesOf(SECOND_FACTOR)[login.id] = secondFactor
        return JsonApi.empty()
    }

    /** RFC 6238 TOTP (HmacSHA1, 6 digits) of a Base32 [secret] for time step [step] (the current one by default). */
    fun totp(secret: String, step: Long = System.currentTimeMillis() / 30_000): String {
        val alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"
        var buffer = 0L
        var bits = 0
        val key = java.io.ByteArrayOutputStream()
        for (character in secret.uppercase().filter { it != '=' && it != ' ' }) {
            buffer = (buffer shl 5) or alphabet.indexOf(character).toLong()
            bits += 5
            if (bits >= 8) {
                key.write((buffer shr (bits - 8)).toInt() and 0xff)
                bits -= 8
            }
        }
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key.toByteArray(), "RAW")) }
        val hash = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(step).array())
        val offset = hash.last().toInt() and 0xf
        val binary = ((hash[offset].toInt() and 0x7f) shl 24) or ((hash[offset + 1].toInt() and 0xff) shl 16) or
            ((hash[offset + 2].toInt() and 0xff) shl 8) or (hash[offset + 3].toInt() and 0xff)
        return (binary % 1_000_000).toString().padStart(6, '0')
    }

}
