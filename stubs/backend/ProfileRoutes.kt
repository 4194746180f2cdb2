// Stand-in for the identity back end: the logged-in user's profile (/v1/profile and below), its
// activities (/v1/activities) and the requests to delete or deactivate the account
// (/v1/deletion_requests, /v1/deactivation_requests). The profile's parts (person details,
// address, mobile phone number) are kept in the user's attributes and sent as to-one relationships
// when asked for with include[]. A phone number and a deletion or deactivation request are
// confirmed with a code the back end sends (by SMS or e-mail); a confirmed deletion removes the
// account, a confirmed deactivation deactivates it, and both end its sessions. Every change is
// recorded as an activity.
package standin.backend

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object ProfileRoutes : RouteSet {

    private const val PERSON_DETAIL = "person_detail"
    private const val ADDRESS = "address"
    private const val MOBILE_PHONE_NUMBER = "mobile_phone_number"
    private const val DELETION = "deletion_request"
    private const val DEACTIVATION = "deactivation_request"

    private val PERSON_DETAIL_FIELDS = listOf("name", "middle_name", "surname", "gender", "date_of_birth", "name_since", "birth_name")
    private val ADDRESS_FIELDS = listOf(
        "street", "postcode", "city", "country", "house_number", "building_number", "house_number_addition",
        "building_name", "sub_building_name", "date_moved_in", "no_fixed_abode"
    )

    override fun install(routes: RouteRegistry, state: BackendState) {
        routes.get("/v1/profile") { request, backend ->
            val user = request.requireUser(backend)
            val profile = JsonApi.Resource("profile", user.id, JSONObject()
                .put("display_name", user.attributes.optString("display_name", user.username))
                .put("email_address", user.username)).toJson()
            val relationships = JSONObject()
            val included = JSONArray()
            for (name in request.query("include[]")) {
                val part = user.attributes.optJSONObject(name) ?: continue
                val attributes = publicAttributes(part)
                // The back end names the person in full next to the name's parts.
                if (name == PERSON_DETAIL) attributes.put("full_name", fullName(part))
                val resource = JsonApi.Resource(name, part.optString("id", user.id), attributes).toJson()
                relationships.put(name, JSONObject().put("data", JSONObject().put("type", name).put("id", resource.getString("id"))))
                included.put(resource)
            }
            if (relationships.length() > 0) profile.put("relationships", relationships)
            val document = JSONObject().put("data", profile)
            if (included.length() > 0) document.put("included", included)
            JsonApi.ok(document)
        }
        routes.get("/v1/profile/shareable_attributes") { request, backend ->
            val user = request.requireUser(backend)
            val shareable = JSONArray().put(attribute("email_address", user.username, true))
            user.attributes.optJSONObject(PERSON_DETAIL)?.let { details ->
                val verified = details.optBoolean("verified", false)
                listOf("name" to "first_name", "middle_name" to "middle_name", "surname" to "surname", "date_of_birth" to "date_of_birth")
                    .filter { (field, _) -> details.has(field) }
                    .forEach { (field, name) -> shareable.put(attribute(name, details.get(field), verified)) }
                shareable.put(attribute("full_name", fullName(details), verified))
                if (details.has("gender")) shareable.put(attribute("gender", details.get("gender"), verified))
            }
            user.attributes.optJSONObject(MOBILE_PHONE_NUMBER)?.takeIf { it.has("confirmed_at") }?.let { phone ->
                shareable.put(attribute("phone_number", phone.getString("phone_number"), true))
                shareable.put(attribute("phone_prefix", phone.getString("prefix"), true))
            }
            user.attributes.optJSONObject(ADDRESS)?.let { address ->
                listOf("postcode", "city", "country", "street", "house_number")
                    .filter { address.has(it) }
                    .forEach { shareable.put(attribute(it, address.get(it), false)) }
                shareable.put(attribute("full_address", fullAddress(address), false))
            }
            JsonApi.ok(JsonApi.Resource("shareable_attributes", user.id, JSONObject().put("shareable", shareable)))
        }
        routes.get("/v1/activities") { request, backend ->
            val user = request.requireUser(backend)
            val per = request.query("per").firstOrNull()?.toIntOrNull() ?: 25
            val activities = activities(user)
            val newestFirst = (activities.length() - 1 downTo 0).take(per).map { index ->
                val activity = activities.getJSONObject(index)
                JsonApi.Resource("activity", activity.getString("id"), JSONObject()
                    .put("name", activity.getString("name"))
                    .put("created_at", activity.getString("created_at")))
            }
            JsonApi.ok(JsonApi.collection(newestFirst))
        }
        routes.post("/v1/profile/person_details") { request, backend ->
            val user = request.requireUser(backend)
            if (user.attributes.has(PERSON_DETAIL)) throw HttpError(422, "person_detail", "already_present")
            val details = copy(request.attributes, PERSON_DETAIL_FIELDS, JSONObject().put("id", backend.newId()).put("verified", false))
            details.put("updated_at", now())
            user.attributes.put(PERSON_DETAIL, details)
            record(user, backend, "person_details_added")
            JsonApi.ok(JsonApi.Resource(PERSON_DETAIL, details.getString("id"), publicAttributes(details)), status = 201)
        }
        routes.patch("/v1/profile/person_details") { request, backend ->
            val user = request.requireUser(backend)
            val details = user.attributes.optJSONObject(PERSON_DETAIL) ?: throw HttpError(404, "not_found", "No person details")
            copy(request.attributes, PERSON_DETAIL_FIELDS, details).put("verified", false).put("updated_at", now())
            record(user, backend, "person_details_changed")
            JsonApi.ok(JsonApi.Resource(PERSON_DETAIL, details.getString("id"), publicAttributes(details)))
        }
        routes.post("/v1/profile/address") { request, backend ->
            val user = request.requireUser(backend)
            if (user.attributes.has(ADDRESS)) throw HttpError(422, "address", "already_present")
            user.attributes.put(ADDRESS, copy(request.attributes, ADDRESS_FIELDS, JSONObject().put("id", backend.newId()).put("verified", false)).put("updated_at", now()))
            record(user, backend, "address_added")
            JsonApi.empty()
        }
        routes.patch("/v1/profile/address") { request, backend ->
            val user = request.requireUser(backend)
            val address = user.attributes.optJSONObject(ADDRESS) ?: throw HttpError(404, "not_found", "No address")
            copy(request.attributes, ADDRESS_FIELDS, address).put("verified", false).put("updated_at", now())
            record(user, backend, "address_changed")
            JsonApi.empty()
        }
        routes.post("/v1/profile/mobile_phone_numbers") { request, backend ->
            val user = request.requireUser(backend)
            val number = request.attributes.optString("phone_number", "")
            val prefix = request.attributes.optString("prefix", "")
            if (number.isEmpty() || !number.all { it.isDigit() }) throw HttpError(422, "phone_number", "invalid")
            if (prefix.isEmpty()) throw HttpError(422, "prefix", "blank")
            val phone = JSONObject().put("id", backend.newId()).put("phone_number", number).put("prefix", prefix)
                .put("default", true).put("confirmation_code", backend.newCode()).put("updated_at", now())
            user.attributes.put(MOBILE_PHONE_NUMBER, phone)
            JsonApi.ok(JsonApi.Resource(MOBILE_PHONE_NUMBER, phone.getString("id"), publicAttributes(phone)), status = 201)
        }
        routes.put("/v1/profile/mobile_phone_numbers/{phone_id}/resend_confirmation_code") { request, backend ->
            val phone = phone(request, backend)
            if (phone.has("confirmed_at")) throw HttpError(422, "phone_number", "already_confirmed")
            phone.put("confirmation_code", backend.newCode())
            JsonApi.ok(JsonApi.Resource(MOBILE_PHONE_NUMBER, phone.getString("id"), publicAttributes(phone)))
        }
        routes.patch("/v1/profile/mobile_phone_numbers/{phone_id}/confirm") { request, backend ->
            val phone = phone(request, backend)
            if (request.attributes.optString("confirmation_code") != phone.optString("confirmation_code")) {
                throw HttpError(422, "confirmation_code", "invalid")
            }
            phone.put("confirmed_at", now()).remove("confirmation_code")
            record(request.requireUser(backend), backend, "mobile_phone_number_confirmed")
            JsonApi.empty()
        }
        routes.post("/v1/deletion_requests") { request, backend ->
            startRequest(DELETION, request.requireUser(backend), backend)
        }
        routes.patch("/v1/deletion_requests/{request_id}") { request, backend ->
            confirmRequest(DELETION, request, backend) { user ->
                backend.endSessions(user.id)
                backend.users.remove(user.id)
            }
        }
        routes.post("/v1/deactivation_requests") { request, backend ->
            startRequest(DEACTIVATION, request.requireUser(backend), backend)
        }
        routes.patch("/v1/deactivation_requests/{request_id}") { request, backend ->
            confirmRequest(DEACTIVATION, request, backend) { user ->
                user.deactivated = true
                backend.endSessions(user.id)
            }
        }
    }

    /** The code the back end last sent for [type] ("deletion_request", "deactivation_request", "mobile_phone_number") to [userId]. */
    fun sentCode(state: BackendState, type: String, userId: String): String? =
        if (type == MOBILE_PHONE_NUMBER) {
            state.users[userId]?.attributes?.optJSONObject(MOBILE_PHONE_NUMBER)?.optString("confirmation_code")
        } else {
            state.resourcesOf(type).values.lastOrNull { it.getString("user_id") == userId }?.getString("confirmation_code")
        }

    private fun startRequest(type: String, user: BackendState.User, backend: BackendState): okhttp3.mockwebserver.MockResponse {
        val id = backend.newId()
        val accountRequest = JSONObject().put("user_id", user.id).put("confirmation_code", backend.newCode())
            .put("confirmation_code_sent_at", now())
        backend.resourcesOf(type)[id] = accountRequest
        return JsonApi.ok(JsonApi.Resource(type, id, publicAttributes(accountRequest)), status = 201)
    }

    private fun confirmRequest(
        type: String,
        request: StandInRequest,
        backend: BackendState,
        onConfirmed: (BackendState.User) -> Unit,
    ): okhttp3.mockwebserver.MockResponse {
        val user = request.requireUser(backend)
        val id = request.pathParameter("request_id")
        val accountRequest = backend.resourcesOf(type)[id]?.takeIf { it.getString("user_id") == user.id }
            ?: throw HttpError(404, "not_found", "Request not found")
        // The key the danger zone's confirm screens look for (ConfirmDeactivate/DeleteAccountViewModel).
        if (request.attributes.optString("confirmation_code") != accountRequest.getString("confirmation_code")) {
            throw HttpError(422, "confirmation_code_invalid", "invalid")
        }
        accountRequest.put("confirmed_at", now())
        onConfirmed(user)
        return JsonApi.ok(JsonApi.Resource(type, id, publicAttributes(accountRequest)))
    }

    private fun phone(request: StandInRequest, backend: BackendState): JSONObject {
        val user = request.requireUser(backend)
        return user.attributes.optJSONObject(MOBILE_PHONE_NUMBER)?.takeIf { it.getString("id") == request.pathParameter("phone_id") }
            ?: throw HttpError(404, "not_found", "Phone number not found")
    }

    private fun activities(user: BackendState.User): JSONArray =
        user.attributes.optJSONArray("activities") ?: JSONArray().also { user.attributes.put("activities", it) }

    private fun record(user: BackendState.User, backend: BackendState, name: String) {
        activities(user).put(JSONObject().put("id", backend.newId()).put("name", name).put("created_at", now()))
    }

    private fun fullName(details: JSONObject): String =
        listOf("name", "middle_name", "surname").mapNotNull { details.optString(it).takeIf(String::isNotBlank) }.joinToString(" ")

    /** The address on one line: street and number, then postcode and city. */
    private fun fullAddress(address: JSONObject): String =
        listOf(listOf("street", "house_number"), listOf("postcode", "city"))
            .map { line -> line.mapNotNull { address.optString(it).takeIf(String::isNotBlank) }.joinToString(" ") }
            .filter(String::isNotBlank)
            .joinToString(", ")

    private fun attribute(name: String, value: Any, verified: Boolean) =
        JSONObject().put("name", name).put("value", value).put("verified", verified)

    /** Copies the [fields] the request holds into [target]. */
    private fun copy(source: JSONObject, fields: List<String>, target: JSONObject): JSONObject {
        fields.filter { source.has(it) && !source.isNull(it) }.forEach { target.put(it, source.get(it)) }
        return target
    }

    /** What the client may see of a stored part: all but its id, user and the codes the back end sent. */
    private fun publicAttributes(stored: JSONObject): JSONObject {
        val attributes = JSONObject()
        stored.keys().forEach { key ->
            if (key != "id" && key != "user_id" && key != "confirmation_code") attributes.put(key, stored.get(key))
        }
        return attributes
    }

    private fun now(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date())
}
