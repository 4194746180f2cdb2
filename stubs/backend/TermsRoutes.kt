// Stand-in for the identity back end: the published terms (/v1/terms, the links to the privacy
// statement, the frequently asked questions and the terms and conditions, in the resource's links
// object) and the countries a phone number or address may have (/v1/countries: code as id, name,
// dialling prefix). The addresses are this machine's own (the server's base URL), never a real host.
package standin.backend

import org.json.JSONObject

object TermsRoutes : RouteSet {

    /** The countries the stand-in knows: ISO code, name, dialling prefix. */
    val countries = listOf(
        Triple("NL", "Netherlands", "+31"),
        Triple("BE", "Belgium", "+32"),
        Triple("DE", "Germany", "+49"),
    )

    override fun install(routes: RouteRegistry, state: BackendState) {
        routes.get("/v1/terms") { request, _ ->
            val base = "https://${request.header("Host")}"
            JsonApi.ok(JsonApi.Resource("terms", "current").apply {
                links = JSONObject()
                    .put("privacy_policy", "$base/privacy")
                    .put("faq", "$base/faq")
                    .put("terms", "$base/terms")
            })
        }
        routes.get("/v1/countries") { _, _ ->
            JsonApi.ok(JsonApi.collection(countries.map { (code, name, prefix) ->
                JsonApi.Resource("country", code, JSONObject().put("name", name).put("prefix", prefix))
            }))
        }
    }
}
