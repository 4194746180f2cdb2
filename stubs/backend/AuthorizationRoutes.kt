// Stand-in for the identity back end: passwordless login sessions (/v1/passwordless_login_sessions).
// A web service opens a session (the test calls openSession) naming itself, the scopes and
// attributes it asks for and the smart card types it accepts, and optionally a scope the user must
// have purchased; the logged-in user reads the session and authorizes it. Authorizing a session
// whose scope the user has no completed purchase for is refused with requested_scope_invalid.
package standin.backend

import org.json.JSONArray
import org.json.JSONObject

object AuthorizationRoutes : RouteSet {

    const val TYPE = "passwordless_login_session"

    class Session(
        val id: String,
        val attributes: JSONObject,
        val requiredScope: String?,
        /** The user who authorized the session, once authorized. */
        var authorizedBy: String? = null,
    )

    private val sessionsByState = java.util.WeakHashMap<BackendState, LinkedHashMap<String, Session>>()

    fun sessions(state: BackendState): LinkedHashMap<String, Session> =
        synchronized(sessionsByState) { sessionsByState.getOrPut(state) { LinkedHashMap() } }

    fun openSession(
        state: BackendState,
        clientName: String,
        scopes: List<String>,
        sharedAttributes: List<String>,
        smartCardTypes: List<String>,
        requiredScope: String? = null,
    ): Session = synchronized(state) {
        val attributes = JSONObject()
            .put("client_name", clientName)
            .put("provider_name", "$clientName provider")
            .put("service_name", "$clientName service")
            .put("authorization_scopes", JSONArray(scopes))
            .put("shared_attributes", JSONArray(sharedAttributes))
            .put("allowed_smart_card_types", JSONArray(smartCardTypes))
        Session(state.newId(), attributes, requiredScope).also { sessions(state)[it.id] = it }
    }

    override fun install(routes: RouteRegistry, state: BackendState) {
        routes.get("/v1/passwordless_login_sessions/{id}") { request, backend ->
            request.requireUser(backend)
            val session = session(request, backend)
            JsonApi.ok(JsonApi.Resource(TYPE, session.id, JSONObject(session.attributes.toString())))
        }
        routes.post("/v1/passwordless_login_sessions/{id}/authorize") { request, backend ->
            val user = request.requireUser(backend)
            val session = session(request, backend)
            session.requiredScope?.let { scope ->
                val purchased = ProductRoutes.purchases(backend).values.any { purchase ->
                    purchase.userId == user.id && purchase.status == "completed" &&
                        ProductRoutes.products(backend)[purchase.productId]?.scopes?.contains(scope) == true
                }
                if (!purchased) throw HttpError(422, "requested_scope_invalid", scope)
            }
            session.authorizedBy = user.id
            JsonApi.empty()
        }
    }

    private fun session(request: StandInRequest, backend: BackendState): Session =
        sessions(backend)[request.pathParameter("id")] ?: throw HttpError(404, "not_found", "passwordless login session")
}
