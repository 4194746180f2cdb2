// Stand-in for the identity back end: the product and purchase routes (/v1/products,
// /v1/purchases, /v1/web_logins). Products are added by the test with addProduct (a product may
// name a company external reference and the steps its purchase goes through); a purchase is created
// pending for the calling user, shows its steps as progress, is confirmed action by action (the
// purchase completes when every action is), and is cancelled by DELETE. A web login is a URL
// under the server's own address, naming the purchase it opens; one made for an invitation code is
// refused once the code was redeemed.
package standin.backend

import okhttp3.HttpUrl.Companion.toHttpUrl
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object ProductRoutes : RouteSet {

    const val PRODUCT = "product"
    const val PURCHASE = "purchase"

    class Product(
        val id: String,
        val name: String,
        val attributes: JSONObject,
        val companyExternalReference: String?,
        val scopes: List<String>,
        /** The steps of a purchase: name → the ids of its actions (address, person_detail, confirmation, ...). */
        val steps: LinkedHashMap<String, List<String>>,
    )

    class Purchase(
        val id: String,
        val productId: String,
        val userId: String,
        var status: String = "pending",
        val createdAt: String = timestamp(),
        var updatedAt: String = createdAt,
        /** Action id → its status (pending, completed). */
        val actions: LinkedHashMap<String, String> = LinkedHashMap(),
    )

    private val productsByState = java.util.WeakHashMap<BackendState, LinkedHashMap<String, Product>>()
    private val purchasesByState = java.util.WeakHashMap<BackendState, LinkedHashMap<String, Purchase>>()

    fun products(state: BackendState): LinkedHashMap<String, Product> =
        synchronized(productsByState) { productsByState.getOrPut(state) { LinkedHashMap() } }

    fun purchases(state: BackendState): LinkedHashMap<String, Purchase> =
        synchronized(purchasesByState) { purchasesByState.getOrPut(state) { LinkedHashMap() } }

    private val invitationsByState = java.util.WeakHashMap<BackendState, LinkedHashMap<String, String?>>()

    /** Invitation code → how its purchase ended once redeemed (null while the code is still open). */
    fun invitations(state: BackendState): LinkedHashMap<String, String?> =
        synchronized(invitationsByState) { invitationsByState.getOrPut(state) { LinkedHashMap() } }

    /** Adds an available personal product with its purchase steps. */
    fun addProduct(
        state: BackendState,
        name: String,
        companyExternalReference: String? = null,
        scopes: List<String> = emptyList(),
        steps: Map<String, List<String>> = emptyMap(),
        priceInCents: Int? = null,
    ): Product = synchronized(state) {
        val attributes = JSONObject()
            .put("name", name)
            .put("description", "$name description")
            .put("small_description", name)
            .put("status", "available")
            .put("target_audience", "personal")
        if (priceInCents != null) {
            attributes.put("billing_type", "subscription").put("billing_interval", "month")
                .put("billing_interval_count", 1).put("price_in_cents", priceInCents).put("price_currency", "EUR")
        }
        Product(state.newId(), name, attributes, companyExternalReference, scopes, LinkedHashMap(steps))
            .also { products(state)[it.id] = it }
    }

    override fun install(routes: RouteRegistry, state: BackendState) {
        routes.get("/v1/products") { request, backend ->
            val user = request.requireUser(backend)
            productList(backend, user.id, products(backend).values.toList())
        }
        routes.get("/v1/products/scoped/{scope}") { request, backend ->
            val user = request.requireUser(backend)
            val scope = request.pathParameter("scope")
            productList(backend, user.id, products(backend).values.filter { scope in it.scopes })
        }
        routes.get("/v1/products/{id}") { request, backend ->
            val user = request.requireUser(backend)
            val product = products(backend)[request.pathParameter("id")]
                ?: throw HttpError(404, "not_found", "product")
            JsonApi.ok(productResource(backend, user.id, product))
        }
        routes.get("/v1/products/external_references/{reference}") { request, backend ->
            val user = request.requireUser(backend)
            val reference = request.pathParameter("reference")
            val product = products(backend).values.firstOrNull { it.companyExternalReference == reference }
                ?: throw HttpError(404, "not_found", "product")
            JsonApi.ok(productResource(backend, user.id, product))
        }
        routes.post("/v1/purchases") { request, backend ->
            val user = request.requireUser(backend)
            val productId = request.attributes.optString("product_id")
            val product = products(backend)[productId]
                ?: throw HttpError(422, "product_id_invalid", "product_id")
            val purchase = Purchase(backend.newId(), product.id, user.id)
            product.steps.values.flatten().forEach { purchase.actions[it] = "pending" }
            if (purchase.actions.isEmpty()) purchase.status = "completed"
            purchases(backend)[purchase.id] = purchase
            JsonApi.ok(purchaseResource(purchase), status = 201)
        }
        routes.get("/v1/purchases/{id}/progress") { request, backend ->
            val purchase = ownPurchase(request, backend)
            val product = products(backend).getValue(purchase.productId)
            val steps = JSONArray()
            product.steps.forEach { (name, actionIds) ->
                val actions = JSONArray()
                actionIds.forEach { actionId ->
                    actions.put(
                        JSONObject().put("id", actionId).put("status", purchase.actions[actionId])
                            .put("required", true).put("processing", false)
                    )
                }
                val stepStatus = if (actionIds.all { purchase.actions[it] == "completed" }) "completed" else "pending"
                steps.put(JSONObject().put("name", name).put("status", stepStatus).put("actions", actions))
            }
            JsonApi.ok(
                JsonApi.Resource(
                    "purchase_progress", purchase.id,
                    JSONObject().put("name", product.name).put("status", purchase.status).put("steps", steps)
                )
            )
        }
        routes.patch("/v1/purchases/{id}/confirm") { request, backend ->
            val purchase = ownPurchase(request, backend)
            val confirmed = request.attributes.optJSONArray("confirm") ?: JSONArray()
            for (index in 0 until confirmed.length()) {
                val actionId = confirmed.getString(index)
                if (actionId !in purchase.actions) throw HttpError(422, "action_invalid", actionId)
                purchase.actions[actionId] = "completed"
            }
            if (purchase.actions.values.all { it == "completed" }) purchase.status = "completed"
            purchase.updatedAt = timestamp()
            JsonApi.empty()
        }
        routes.delete("/v1/purchases/{id}") { request, backend ->
            val purchase = ownPurchase(request, backend)
            purchase.status = "cancelled"
            purchase.updatedAt = timestamp()
            JsonApi.empty()
        }
        routes.post("/v1/web_logins") { request, backend ->
            request.requireUser(backend)
            val attributes = request.attributes
            val product = when {
                attributes.optString("company_external_reference").isNotEmpty() ->
                    products(backend).values.firstOrNull {
                        it.companyExternalReference == attributes.getString("company_external_reference")
                    }
                else -> products(backend)[attributes.optString("product_id")]
            } ?: throw HttpError(422, "product_id_invalid", "product_id")
            // A redeemed invitation code is refused with how its purchase ended (completed, rejected,
            // cancelled); an unknown code is invalid.
            attributes.optString("invitation_code").ifEmpty { null }?.let { code ->
                if (!invitations(backend).containsKey(code)) throw HttpError(422, "invitation_code_invalid", "invitation_code")
                invitations(backend)[code]?.let { ended ->
                    throw HttpError(422, "invitation_code_already_redeemed_and_purchase_$ended", "invitation_code")
                }
            }
            val purchaseId = attributes.optString("purchase_id").ifEmpty { null }
            val url = "https://${request.header("Host") ?: "localhost"}/web/purchase".toHttpUrl().newBuilder()
                .addQueryParameter("product", product.id)
                .apply { if (purchaseId != null) addQueryParameter("purchase", purchaseId) }
                .build().toString()
            JsonApi.ok(
                JsonApi.Resource(
                    "web_login", backend.newId(),
                    JSONObject().put("product_id", product.id).put("web_login_url", url)
                        .put("purchase_id", purchaseId ?: JSONObject.NULL)
                ),
                status = 201
            )
        }
    }

    private fun ownPurchase(request: StandInRequest, backend: BackendState): Purchase {
        val user = request.requireUser(backend)
        val purchase = purchases(backend)[request.pathParameter("id")]
        if (purchase == null || purchase.userId != user.id) throw HttpError(404, "not_found", "purchase")
        return purchase
    }

    private fun productList(backend: BackendState, userId: String, products: List<Product>) =
        products.map { productResource(backend, userId, it) }.let { resources ->
            JsonApi.ok(JsonApi.collection(resources, resources.flatMap { it.relationships.values.flatten() }))
        }

    /** A product with the calling user's purchases of it as the "purchases" relationship. */
    private fun productResource(backend: BackendState, userId: String, product: Product) =
        JsonApi.Resource(PRODUCT, product.id, JSONObject(product.attributes.toString()))
            .hasMany("purchases", purchases(backend).values.filter { it.productId == product.id && it.userId == userId }.map(::purchaseResource))

    private fun purchaseResource(purchase: Purchase) = JsonApi.Resource(
        PURCHASE, purchase.id,
        JSONObject().put("product_id", purchase.productId).put("status", purchase.status)
            .put("created_at", purchase.createdAt).put("updated_at", purchase.updatedAt)
            .put("company_name", "Stand-in company")
    )

    /** The back end's time format: yyyy-MM-dd'T'HH:mm:ss.SSS'Z' in UTC. */
    private fun timestamp(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date())
}
