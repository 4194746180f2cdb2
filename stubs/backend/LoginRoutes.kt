// Stand-in for the identity back end: the login routes under /v1/logins. A login is created with a
// username (POST logins), then moves through password_required → otp_required (when the account
// gets an e-mailed code) → terms_agreement_required / account_reactivation_required →
// login_succeeded, when it carries an access token (a JWT whose subject is the user id) and a
// refresh token. POST logins/refresh swaps a refresh token for a new pair.
package standin.backend

import org.json.JSONObject

object LoginRoutes : RouteSet {

    const val TYPE = "login"

    override fun install(routes: RouteRegistry, state: BackendState) {
        routes.post("/v1/logins") { request, backend ->
            val username = request.attributes.optString("username", "")
            val login = BackendState.Login(backend.newId(), username = username)
            login.user = backend.userByName(username)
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
                        throw HttpError(422, "invalid_credentials", "Username or password incorrect")
                    }
                    login.state = if (user.emailedOtp != null) "otp_required" else stateAfterSecret(user)
                }
                "otp_required" -> {
                    val user = login.user!!
                    if (user.emailedOtp != code) throw HttpError(422, "invalid_otp", "Code incorrect")
                    login.state = stateAfterSecret(user)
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
                login.state = stateAfterSecret(login.user!!)
                if (login.state == "login_succeeded") issue(login, backend)
            }
            JsonApi.empty()
        }
        routes.post("/v1/logins/{id}/account_reactivation") { request, backend ->
            val login = login(request, backend)
            if (login.state != "account_reactivation_required") throw HttpError(422, "invalid_state", login.state)
            if (request.attributes.optBoolean("agreed", false)) {
                login.user!!.deactivated = false
                login.state = stateAfterSecret(login.user!!)
                if (login.state == "login_succeeded") issue(login, backend)
            }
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

    private fun stateAfterSecret(user: BackendState.User): String = when {
        user.deactivated -> "account_reactivation_required"
        !user.termsAgreed -> "terms_agreement_required"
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
        return JsonApi.Resource(TYPE, login.id, attributes).hasMany("authenticators", emptyList())
    }

}
