// Stand-in for the identity back end: the consumer route (/v1/consumer), the settings of the app
// the API key belongs to: the document scanner's licence key and the address where a new smart
// card authenticator is made. Both are set by the test (a made-up key; the scanner is not run).
package standin.backend

import org.json.JSONObject

object ConsumerRoutes : RouteSet {

    const val TYPE = "consumer"

    var licenceKey: String = "stand-in-licence"
    var authenticatorUrl: String = "https://localhost/smart_card_authenticators/new"

    override fun install(routes: RouteRegistry, state: BackendState) {
        routes.get("/v1/consumer") { request, _ ->
            if (request.header("apiKey").isNullOrEmpty()) throw HttpError(401, "api_key_invalid", "apiKey")
            JsonApi.ok(
                JsonApi.Resource(
                    TYPE, "consumer",
                    JSONObject().put("microblink_licence_key", licenceKey)
                        .put("new_smart_card_authenticator_url", authenticatorUrl)
                )
            )
        }
    }
}
