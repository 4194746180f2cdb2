// Stand-in for the identity back end: account recovery (/v1/account_recoveries) and the password
// reset that ends it (/v1/accounts/password/reset). A recovery is started with a username; the back
// end e-mails a recovery code (recovery_code_required). The right code moves it on to
// date_of_birth_verification_required when the account has a date of birth, else to
// recovery_succeeded; the right date of birth (yyyy-MM-dd) then to recovery_succeeded, which carries
// an access and a refresh token. With that access token the new password is set.
package standin.backend

import org.json.JSONObject

object AccountRecoveryRoutes : RouteSet {

    const val TYPE = "account_recovery"

    override fun install(routes: RouteRegistry, state: BackendState) {
        routes.post("/v1/account_recoveries") { request, backend ->
            val user = backend.userByName(request.attributes.optString("username", ""))
                ?: throw HttpError(422, "username", "not_found")
            val recovery = JSONObject()
                .put("user_id", user.id)
                .put("state", "recovery_code_required")
                .put("recovery_code", backend.newCode())
            val id = backend.newId()
            backend.resourcesOf(TYPE)[id] = recovery
            JsonApi.ok(recoveryResource(id, recovery, backend), status = 201)
        }
        routes.patch("/v1/account_recoveries/{id}/confirm_code") { request, backend ->
            val (id, recovery) = recovery(request, backend)
            if (recovery.getString("state") != "recovery_code_required") throw HttpError(422, "state", recovery.getString("state"))
            if (request.attributes.optString("recovery_code") != recovery.getString("recovery_code")) {
                throw HttpError(422, "recovery_code", "invalid")
            }
            val user = backend.users.getValue(recovery.getString("user_id"))
            recovery.put("state", if (user.attributes.has("date_of_birth")) "date_of_birth_verification_required" else "recovery_succeeded")
            JsonApi.ok(recoveryResource(id, recovery, backend))
        }
        routes.patch("/v1/account_recoveries/{id}/confirm_date_of_birth") { request, backend ->
            val (id, recovery) = recovery(request, backend)
            if (recovery.getString("state") != "date_of_birth_verification_required") throw HttpError(422, "state", recovery.getString("state"))
            val user = backend.users.getValue(recovery.getString("user_id"))
            if (request.attributes.optString("date_of_birth") != user.attributes.optString("date_of_birth")) {
                throw HttpError(422, "date_of_birth", "invalid")
            }
            recovery.put("state", "recovery_succeeded")
            JsonApi.ok(recoveryResource(id, recovery, backend))
        }
        routes.post("/v1/accounts/password/reset") { request, backend ->
            val user = request.requireUser(backend)
            val password = request.attributes.optString("password", "")
            if (password.length < 8) throw HttpError(422, "password", "too_short")
            user.password = password
            JsonApi.empty()
        }
    }

    /** The recovery code the back end e-mailed for the recovery of [username] (what the user reads in the mail). */
    fun emailedCode(state: BackendState, username: String): String? =
        state.resourcesOf(TYPE).values.lastOrNull { state.users[it.getString("user_id")]?.username == username }
            ?.getString("recovery_code")

    private fun recovery(request: StandInRequest, backend: BackendState): Pair<String, JSONObject> {
        val id = request.pathParameter("id")
        return id to (backend.resourcesOf(TYPE)[id] ?: throw HttpError(404, "not_found", "Account recovery not found"))
    }

    private fun recoveryResource(id: String, recovery: JSONObject, backend: BackendState): JsonApi.Resource {
        val attributes = JSONObject().put("state", recovery.getString("state"))
        if (recovery.getString("state") == "recovery_succeeded") {
            val (access, refresh) = backend.issueTokens(backend.users.getValue(recovery.getString("user_id")))
            attributes.put("access_token", access).put("refresh_token", refresh)
        }
        return JsonApi.Resource(TYPE, id, attributes)
    }
}
