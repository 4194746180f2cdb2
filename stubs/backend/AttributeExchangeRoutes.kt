// Stand-in for the identity back end: attribute exchanges (/v1/attributes_exchanges). The
// logged-in user opens an exchange for a list of attribute names or for an authorization scope
// (the scope stands for the attributes the test registers with scopeAttributes); the back end
// answers with the exchange's QR code link (<scheme>://ax?attributes_exchange_id=<id>) and the
// attributes selected. Reading the exchange's shared attributes answers each selected attribute
// with the user's value (from the user's attributes) and whether it is verified.
package standin.backend

import org.json.JSONArray
import org.json.JSONObject

object AttributeExchangeRoutes : RouteSet {

    const val TYPE = "attributes_exchange"

    /** The URL scheme of the app's links in QR codes. */
    var urlScheme = "ddy"

    class Exchange(val id: String, val userId: String, val selectedAttributes: List<String>)

    private val exchangesByState = java.util.WeakHashMap<BackendState, LinkedHashMap<String, Exchange>>()
    private val scopesByState = java.util.WeakHashMap<BackendState, LinkedHashMap<String, List<String>>>()

    fun exchanges(state: BackendState): LinkedHashMap<String, Exchange> =
        synchronized(exchangesByState) { exchangesByState.getOrPut(state) { LinkedHashMap() } }

    /** The attributes an authorization scope stands for. */
    fun scopeAttributes(state: BackendState): LinkedHashMap<String, List<String>> =
        synchronized(scopesByState) { scopesByState.getOrPut(state) { LinkedHashMap() } }

    override fun install(routes: RouteRegistry, state: BackendState) {
        routes.post("/v1/attributes_exchanges") { request, backend ->
            val user = request.requireUser(backend)
            val attributes = request.attributes
            val selected = attributes.optJSONArray("selected_attributes")?.let { names ->
                (0 until names.length()).map { names.getString(it) }
            } ?: attributes.optString("authorization_scope").takeIf { it.isNotEmpty() }?.let { scope ->
                scopeAttributes(backend)[scope] ?: throw HttpError(422, "authorization_scope_invalid", scope)
            } ?: throw HttpError(422, "selected_attributes_blank", "selected_attributes")
            val exchange = Exchange(backend.newId(), user.id, selected)
            exchanges(backend)[exchange.id] = exchange
            JsonApi.ok(
                JsonApi.Resource(
                    TYPE, exchange.id,
                    JSONObject()
                        .put("selected_attributes", JSONArray(selected))
                        .put("ttl", attributes.optInt("ttl", 600))
                        .put("qr_code_uri", "$urlScheme://ax?attributes_exchange_id=${exchange.id}")
                ),
                status = 201
            )
        }
        routes.get("/v1/attributes_exchanges/{id}/shared_attributes") { request, backend ->
            request.requireUser(backend)
            val exchange = exchanges(backend)[request.pathParameter("id")]
                ?: throw HttpError(404, "not_found", "attributes exchange")
            val owner = backend.users.getValue(exchange.userId)
            val shareable = JSONArray()
            exchange.selectedAttributes.forEach { name ->
                shareable.put(
                    JSONObject().put("name", name).put("value", owner.attributes.opt(name) ?: JSONObject.NULL)
                        .put("verified", owner.attributes.has(name))
                )
            }
            JsonApi.ok(JsonApi.Resource("shareable_attributes", exchange.id, JSONObject().put("shareable", shareable)))
        }
    }
}
