// Stand-in for the identity back end: account registration (/v1/accounts). An account is made with
// a username (an e-mail address) and the terms agreement; it has no password yet, and the back end
// e-mails it a confirmation code, which its first login takes in the password's place (see
// LoginRoutes: a login of an account without a password starts at otp_required).
// PUT accounts/resend_confirmation e-mails a new code to an account not yet confirmed.
package standin.backend

import org.json.JSONObject

object RegistrationRoutes : RouteSet {

    const val TYPE = "account"

    override fun install(routes: RouteRegistry, state: BackendState) {
        routes.post("/v1/accounts") { request, backend ->
            val attributes = request.attributes
            val username = attributes.optString("username", "")
            if (!username.contains("@")) throw HttpError(422, "username_invalid", "username must be an e-mail address")
            if (!attributes.optBoolean("terms", false)) throw HttpError(422, "terms_not_accepted", "terms must be accepted")
            if (backend.userByName(username) != null) throw HttpError(422, "username_taken", "username has already been taken")
            val user = backend.addUser(username, password = "", emailedOtp = backend.newCode())
            JsonApi.ok(JsonApi.Resource(TYPE, user.id, JSONObject().put("username", username).put("terms", true)), status = 201)
        }
        routes.put("/v1/accounts/resend_confirmation") { request, backend ->
            val user = backend.userByName(request.attributes.optString("username", ""))
                ?: throw HttpError(404, "not_found", "Account not found")
            if (user.password.isNotEmpty()) throw HttpError(422, "already_confirmed", "Account already confirmed")
            user.emailedOtp = backend.newCode()
            JsonApi.empty()
        }
    }
}
