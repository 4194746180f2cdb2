// Stand-in for the identity back end: the device routes (/v1/devices and /v1/anonymous/devices).
// A device is registered with its name, model, platform, push token and certificate chain; the back
// end gives it an id and a token update secret, and a later PATCH (new push token) must carry that
// secret. Devices registered while logged in belong to that user. A legacy device (registered before
// there were secrets: it holds none) takes its first PATCH, which names its user, and gets a secret.
package standin.backend

import org.json.JSONObject

object DeviceRoutes : RouteSet {

    const val TYPE = "device"

    override fun install(routes: RouteRegistry, state: BackendState) {
        routes.post("/v1/devices") { request, backend ->
            register(request, backend, request.requireUser(backend).id)
        }
        routes.post("/v1/anonymous/devices") { request, backend ->
            register(request, backend, null)
        }
        routes.patch("/v1/devices/{id}") { request, backend ->
            request.requireUser(backend)
            update(request, backend)
        }
        routes.patch("/v1/anonymous/devices/{id}") { request, backend ->
            update(request, backend)
        }
    }

    private fun register(request: StandInRequest, backend: BackendState, userId: String?) =
        request.attributes.let { attributes ->
            val id = backend.newId()
            val device = JSONObject(attributes.toString())
                .put("token_update_secret", backend.newId())
                .put("user_id", userId ?: JSONObject.NULL)
            backend.resourcesOf(TYPE)[id] = device
            JsonApi.ok(JsonApi.Resource(TYPE, id, publicAttributes(device)), status = 201)
        }

    private fun update(request: StandInRequest, backend: BackendState) = request.pathParameter("id").let { id ->
        val device = backend.resourcesOf(TYPE)[id] ?: throw HttpError(404, "not_found", "device $id")
        val attributes = request.attributes
        if (!device.has("token_update_secret")) {
            device.put("token_update_secret", backend.newId())
        } else if (attributes.optString("token_update_secret") != device.optString("token_update_secret")) {
            throw HttpError(422, "invalid_token_update_secret", "Token update secret does not match")
        }
        listOf("token", "token_type", "name", "possibly_compromised", "pseudonym").forEach { key ->
            if (attributes.has(key)) device.put(key, attributes.get(key))
        }
        JsonApi.ok(JsonApi.Resource(TYPE, id, publicAttributes(device)))
    }

    /** What the client reads back: everything it sent plus the secret (the user link stays inside). */
    private fun publicAttributes(device: JSONObject) = JSONObject(device.toString()).apply { remove("user_id") }
}
