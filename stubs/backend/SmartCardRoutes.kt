// Stand-in for the identity back end: the smart card routes (/v1/smart_cards, the authenticators
// of a card and their signing/deletion, and the same under /v1/anonymous). The back end plays the
// HSM side of the card's activation exchange that the SDK's SmartCardPingPongImpl runs:
// prepare_bind_payload (its own RSA key, made at start, signs 77 bytes that end in a 16-byte random
// seed), verify_bind_payload (the phone's random, RSA-OAEP encrypted to that key, XOR the seed is the
// AES-128-CBC key (zero IV) of the six 16-byte channel keys and the card id), verify_unlock_payload
// (a random and the PUC, sent RSA-encrypted to the phone's key, come back with the PIN padded to 16),
// prepare/verify_authorize_payload (a challenge under the auth keys, answered with the PIN; the card
// is then ready to use). A signing request is an 84-byte payload whose bytes 36..84 hold a challenge
// under the sign key; signing/confirm must answer it with the card's PIN. A deletion (deletion/start)
// is the same under the auth keys, answered at deletion/confirm; the card is then gone.
// A card can also be handed out without a login ([invite]: card, authenticator id and activation code,
// as the invitation link carries them), confirmed at /v1/anonymous/authenticators/{id}/confirmation
// (again by the device that confirmed it, as the first time).
// The authenticators of a device are listed for the sync; a renewal
// (/v1/smart_card_authenticators/{id}/renewal) makes the new card and authenticator of the user, and
// confirming it (PATCH .../renewal/{renewal_id}) retires the old card; the listed authenticators
// carry the card's expiry (expired_at). Each login started with a card has its own challenge,
// answered at the login's confirm. A wrong PIN is refused
// (authentication_failed: pin_incorrect); the third in a row blocks the card. Biometrics
// (PATCH /v1/authenticators/{id}/biometrics, enabled and the asking device) opens a challenge under
// the auth keys, which the enable push carries ([biometricsPayload]); biometrics/confirm answers it
// with the card's PIN (authentication_token) and the card is then on biometrics; enabled false
// turns them off.
package standin.backend

import org.json.JSONObject
import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.Signature
import java.security.interfaces.RSAPublicKey
import java.security.spec.RSAPublicKeySpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object SmartCardRoutes : RouteSet {

    const val TYPE = "smart_card"
    const val AUTHENTICATOR_TYPE = "smart_card_authenticator"
    const val MAX_PIN_FAILURES = 3

    /** The HSM's state of one card. */
    class Card(val id: String, val type: String, val description: String, val pseudonym: String, val userId: String?) {
        var state: String = "created"
        var phoneKey: RSAPublicKey? = null
        var seed: ByteArray = ByteArray(0)
        /** authHSM2Phone, authPhone2HSM, signHSM2Phone, signPhone2HSM, encHSM2Phone, encPhone2HSM */
        var channelKeys: List<ByteArray> = emptyList()
        var puc: String = ""
        var unlockRandom: ByteArray = ByteArray(0)
        var pin: ByteArray? = null
        var challenge: ByteArray = ByteArray(0)
        var signChallenge: ByteArray? = null
        var deletionChallenge: ByteArray? = null
        var biometricsChallenge: ByteArray? = null
        /** Whether the card signs by biometrics, once confirmed. */
        var biometrics = false
        /** The challenge of the latest login with this card that is waiting for its PIN. */
        var loginChallenge: ByteArray? = null
        /** The challenge of each login with this card that is waiting for its PIN (one login doesn't void another's). */
        val openLoginChallenges = mutableListOf<ByteArray>()
        val authenticators = mutableListOf<String>()
        var signed = 0
        var pinFailures = 0
        /** When the card's certificate expires ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", as the authenticators list gives it); null: no expiry. */
        var expiredAt: String? = null
        /** Authenticator id → the device it was created for. */
        val authenticatorDevices = LinkedHashMap<String, String>()
        /** The authenticator an invitation hands out, with its activation code, until confirmed. */
        var invitedAuthenticator: Pair<String, String>? = null
    }

    /** What an anonymous invitation link carries. */
    class Invitation(val cardId: String, val pseudonym: String, val authenticatorId: String, val activationCode: String)

    /** A renewal of the card behind an authenticator: the new card and its new authenticator. */
    class Renewal(val id: String, val oldCard: Card, val oldAuthenticatorId: String, val newCard: Card, val newAuthenticatorId: String) {
        var confirmed = false
    }

    private val renewalsByState = java.util.WeakHashMap<BackendState, LinkedHashMap<String, Renewal>>()

    fun renewals(state: BackendState): LinkedHashMap<String, Renewal> = synchronized(renewalsByState) { renewalsByState.getOrPut(state) { LinkedHashMap() } }

    /** Hands out a card without a login, as the back end does for an invitation. */
    fun invite(state: BackendState, type: String, description: String): Invitation = synchronized(state) {
        val card = Card(state.newId(), type, description, "S" + state.newCode(8), null)
        val invitation = Invitation(card.id, card.pseudonym, state.newId(), state.newCode(6))
        card.invitedAuthenticator = invitation.authenticatorId to invitation.activationCode
        cards(state)[card.id] = card
        invitation
    }

    private val random = SecureRandom()
    private val zeroIv = ByteArray(16)
    private val hsmKey: KeyPair by lazy { KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair() }

    /** Cards by id, per back end. */
    private val cardsByState = java.util.WeakHashMap<BackendState, LinkedHashMap<String, Card>>()

    fun cards(state: BackendState): LinkedHashMap<String, Card> = synchronized(cardsByState) { cardsByState.getOrPut(state) { LinkedHashMap() } }

    override fun install(routes: RouteRegistry, state: BackendState) {
        for (prefix in listOf("/v1", "/v1/anonymous")) {
            val anonymous = prefix.endsWith("anonymous")
            routes.post("$prefix/smart_cards") { request, backend ->
                val userId = if (anonymous) null else request.requireUser(backend).id
                val attributes = request.attributes
                val card = Card(
                    backend.newId(),
                    attributes.optString("smart_card_type", "personal_level0"),
                    attributes.optString("description", ""),
                    // A logged-in user's card carries the user's id as its pseudonym.
                    userId ?: ("S" + backend.newCode(8)),
                    userId
                )
                cards(backend)[card.id] = card
                JsonApi.ok(cardResource(card), status = 201)
            }
            routes.get("$prefix/smart_cards/{id}") { request, backend -> JsonApi.ok(cardResource(card(request, backend))) }
            routes.post("$prefix/smart_cards/{id}/reset") { request, backend ->
                val card = card(request, backend)
                card.state = "created"
                card.pin = null
                JsonApi.ok(cardResource(card))
            }
            routes.post("$prefix/smart_cards/{id}/prepare_bind_payload") { request, backend ->
                val card = card(request, backend)
                val attributes = request.attributes
                card.phoneKey = KeyFactory.getInstance("RSA").generatePublic(
                    RSAPublicKeySpec(BigInteger(attributes.getString("phone_pub_key_mod")), BigInteger(attributes.getString("phone_pub_key_exp")))
                ) as RSAPublicKey
                card.seed = bytes(16)
                val data = bytes(61) + card.seed
                val signature = Signature.getInstance("SHA256withRSA").run {
                    initSign(hsmKey.private)
                    update(data)
                    sign()
                }
                val publicKey = hsmKey.public as RSAPublicKey
                JsonApi.ok(
                    JsonApi.Resource(
                        "bind_preparation", card.id, JSONObject()
                            .put("payload", base64(data + signature))
                            .put("rsa_pub_key_mod", hex(publicKey.modulus))
                            .put("rsa_pub_key_exp", hex(publicKey.publicExponent))
                    )
                )
            }
            routes.post("$prefix/smart_cards/{id}/verify_bind_payload") { request, backend ->
                val card = card(request, backend)
                val payload = Base64.getMimeDecoder().decode(request.attributes.getString("payload"))
                val phoneRandom = Cipher.getInstance("RSA/ECB/OAEPwithSHA1andMGF1Padding").run {
                    init(Cipher.DECRYPT_MODE, hsmKey.private)
                    doFinal(payload, 112, payload.size - 112)
                }
                val key = ByteArray(16) { (card.seed[it].toInt() xor phoneRandom[it].toInt()).toByte() }
                val data = aes(Cipher.DECRYPT_MODE, key, payload.copyOfRange(0, 112))
                if (!data.copyOfRange(96, 112).contentEquals(card.id.toByteArray().copyOf(16))) {
                    throw HttpError(422, "invalid_payload", "Bind payload is not for this card")
                }
                card.channelKeys = (0 until 6).map { data.copyOfRange(it * 16, it * 16 + 16) }
                card.puc = backend.newCode(8)
                card.unlockRandom = bytes(16)
                val wrappedPuc = Cipher.getInstance("RSA/ECB/PKCS1Padding").run {
                    init(Cipher.ENCRYPT_MODE, card.phoneKey)
                    doFinal(card.puc.toByteArray())
                }
                JsonApi.ok(
                    JsonApi.Resource(
                        "bind_verification", card.id, JSONObject()
                            .put("payload", base64(hsmPayload(card.channelKeys[0], card.unlockRandom)))
                            .put("wrapped_decrypted_puc", base64(wrappedPuc))
                    )
                )
            }
            routes.post("$prefix/smart_cards/{id}/verify_unlock_payload") { request, backend ->
                val card = card(request, backend)
                val data = aes(Cipher.DECRYPT_MODE, card.channelKeys[1], Base64.getMimeDecoder().decode(request.attributes.getString("payload")))
                if (!data.copyOfRange(0, 16).contentEquals(card.unlockRandom) ||
                    !data.copyOfRange(24, 32).contentEquals(card.puc.toByteArray())
                ) {
                    throw HttpError(422, "invalid_payload", "Unlock payload does not answer the challenge")
                }
                card.pin = data.copyOfRange(32, 48)
                JsonApi.ok(JsonApi.Resource("unlock_verification", card.id))
            }
            routes.post("$prefix/smart_cards/{id}/prepare_authorize_payload") { request, backend ->
                val card = card(request, backend)
                card.challenge = bytes(16)
                JsonApi.ok(JsonApi.Resource("authorize_preparation", card.id, JSONObject().put("payload", base64(hsmPayload(card.channelKeys[0], card.challenge)))))
            }
            routes.post("$prefix/smart_cards/{id}/verify_authorize_payload") { request, backend ->
                val card = card(request, backend)
                checkAnswer(card, card.channelKeys[1], card.challenge, request.attributes.getString("payload"))
                card.state = "ready_to_use"
                JsonApi.ok(JsonApi.Resource("authorize_verification", card.id))
            }
        }
        routes.post("/v1/smart_card_authenticators") { request, backend ->
            request.requireUser(backend)
            createAuthenticator(request, backend)
        }
        routes.post("/v1/anonymous/smart_card_authenticators") { request, backend -> createAuthenticator(request, backend) }
        routes.post("/v1/anonymous/authenticators/{authenticator_id}/confirmation") { request, backend ->
            val authenticatorId = request.pathParameter("authenticator_id")
            val attributes = request.attributes
            // The device that confirmed the authenticator may confirm it again (the app's kit
            // confirms once more after the SDK has): answered as the first time.
            cards(backend).values.firstOrNull {
                it.id == attributes.optString("smart_card_external_id") &&
                    it.authenticatorDevices[authenticatorId] == attributes.optString("device_external_id")
            }?.let { return@post JsonApi.ok(authenticatorResource(it, authenticatorId), status = 201) }
            val card = cards(backend).values.firstOrNull { it.invitedAuthenticator?.first == authenticatorId }
                ?: throw HttpError(404, "not_found", "authenticator")
            if (card.id != attributes.optString("smart_card_external_id") ||
                card.invitedAuthenticator?.second != attributes.optString("activation_code")
            ) {
                throw HttpError(422, "invalid_activation_code", "Activation code does not match")
            }
            card.invitedAuthenticator = null
            card.authenticators += authenticatorId
            card.authenticatorDevices[authenticatorId] = attributes.optString("device_external_id")
            JsonApi.ok(authenticatorResource(card, authenticatorId), status = 201)
        }
        // Legacy cards (by their id) and the authenticator each has now, for their migration.
        routes.get("/v1/anonymous/smart_card_authenticators/authenticators") { request, backend ->
            JsonApi.ok(JsonApi.collection(request.query("ids[]").mapNotNull { id ->
                cards(backend)[id]?.authenticators?.firstOrNull()?.let { authenticatorId ->
                    JsonApi.Resource(AUTHENTICATOR_TYPE, id, JSONObject().put("authenticator_id", authenticatorId))
                }
            }))
        }
        routes.get("/v1/anonymous/devices/{device_id}/smart_card_authenticators") { request, backend ->
            val deviceId = request.pathParameter("device_id")
            JsonApi.ok(JsonApi.collection(cards(backend).values.flatMap { card ->
                card.authenticatorDevices.filterValues { it == deviceId }.keys.map { authenticatorResource(card, it) }
            }))
        }
        routes.post("/v1/smart_card_authenticators/{smart_card_authenticator_id}/renewal") { request, backend ->
            val user = request.requireUser(backend)
            val authenticatorId = request.pathParameter("smart_card_authenticator_id")
            val oldCard = cards(backend).values.firstOrNull { authenticatorId in it.authenticators && it.userId == user.id }
                ?: throw HttpError(404, "not_found", "authenticator")
            // A renewal not confirmed yet is handed out again.
            val renewal = renewals(backend).values.firstOrNull { it.oldAuthenticatorId == authenticatorId && !it.confirmed }
                ?: Renewal(
                    backend.newId(), oldCard, authenticatorId,
                    Card(backend.newId(), oldCard.type, oldCard.description, oldCard.pseudonym, oldCard.userId),
                    backend.newId()
                ).also { renewal ->
                    cards(backend)[renewal.newCard.id] = renewal.newCard
                    renewal.newCard.authenticators += renewal.newAuthenticatorId
                    oldCard.authenticatorDevices[authenticatorId]?.let { renewal.newCard.authenticatorDevices[renewal.newAuthenticatorId] = it }
                    renewals(backend)[renewal.id] = renewal
                }
            JsonApi.ok(renewalResource(renewal), status = 201)
        }
        routes.patch("/v1/smart_card_authenticators/{old_smart_card_authenticator_id}/renewal/{renewal_id}") { request, backend ->
            request.requireUser(backend)
            val renewal = renewals(backend)[request.pathParameter("renewal_id")]
                ?.takeIf { it.oldAuthenticatorId == request.pathParameter("old_smart_card_authenticator_id") }
                ?: throw HttpError(404, "not_found", "renewal")
            if (renewal.newCard.state != "ready_to_use") {
                throw HttpError(422, "renewal_incomplete", "The new card is not activated")
            }
            renewal.confirmed = true
            cards(backend).remove(renewal.oldCard.id)
            JsonApi.ok(renewalResource(renewal))
        }
        // The answers carry their own proof (the PIN under the card's keys): also taken anonymously.
        for (prefix in listOf("/v1", "/v1/anonymous")) {
            routes.patch("$prefix/authenticators/{authenticator_id}/signing/confirm") { request, backend ->
                val card = cardOfAuthenticator(request, backend)
                val challenge = card.signChallenge ?: throw HttpError(422, "no_signing_request", "Nothing to sign")
                checkAnswer(card, card.channelKeys[3], challenge, request.attributes.getString("payload"))
                card.signChallenge = null
                card.signed++
                JsonApi.empty()
            }
            routes.patch("$prefix/authenticators/{authenticator_id}/deletion/confirm") { request, backend ->
                val card = cardOfAuthenticator(request, backend)
                val challenge = card.deletionChallenge ?: throw HttpError(422, "no_deletion_request", "Nothing to confirm")
                checkAnswer(card, card.channelKeys[1], challenge, request.attributes.getString("payload"))
                cards(backend).remove(card.id)
                JsonApi.empty()
            }
        }
        routes.post("/v1/authenticators/{authenticator_id}/deletion/start") { request, backend ->
            val card = cardOfAuthenticator(request, backend)
            card.deletionChallenge = bytes(16)
            JsonApi.empty()
        }
        routes.patch("/v1/authenticators/{authenticator_id}/biometrics") { request, backend ->
            val card = cardOfAuthenticator(request, backend)
            if (request.attributes.optBoolean("enabled")) card.biometricsChallenge = bytes(16) else card.biometrics = false
            JsonApi.empty()
        }
        routes.patch("/v1/authenticators/{authenticator_id}/biometrics/confirm") { request, backend ->
            val card = cardOfAuthenticator(request, backend)
            val challenge = card.biometricsChallenge ?: throw HttpError(422, "no_biometrics_request", "Nothing to confirm")
            checkAnswer(card, card.channelKeys[1], challenge, request.attributes.getString("authentication_token"))
            card.biometricsChallenge = null
            card.biometrics = true
            JsonApi.empty()
        }
    }

    /**
     * Starts a signing request for the card, as the back end does when a service asks the user to
     * sign: the payload the push notification carries (84 bytes, base64).
     */
    fun requestSigning(state: BackendState, cardId: String): String = synchronized(state) {
        val card = cards(state)[cardId] ?: throw IllegalArgumentException(cardId)
        val challenge = bytes(16)
        card.signChallenge = challenge
        base64(hsmPayload(card.channelKeys[2], challenge))
    }

    /**
     * The payload the deletion push notification carries once deletion/start was called for the
     * card (84 bytes, base64).
     */
    fun deletionPayload(state: BackendState, cardId: String): String = synchronized(state) {
        val card = cards(state)[cardId] ?: throw IllegalArgumentException(cardId)
        val challenge = card.deletionChallenge ?: throw IllegalStateException("no deletion started for $cardId")
        base64(hsmPayload(card.channelKeys[0], challenge))
    }

    /** The payload the biometrics push notification carries once biometrics were asked for the card (84 bytes, base64). */
    fun biometricsPayload(state: BackendState, cardId: String): String = synchronized(state) {
        val card = cards(state)[cardId] ?: throw IllegalArgumentException(cardId)
        val challenge = card.biometricsChallenge ?: throw IllegalStateException("no biometrics asked for $cardId")
        base64(hsmPayload(card.channelKeys[0], challenge))
    }

    /**
     * The card behind [authenticatorId] when a login is started with it: a new challenge under the
     * auth keys, which the login push notification carries (see [loginPayload]). Null when no card
     * has that authenticator.
     */
    fun startLogin(state: BackendState, authenticatorId: String): Card? =
        cards(state).values.firstOrNull { authenticatorId in it.authenticators }?.also { card ->
            card.loginChallenge = bytes(16).also { card.openLoginChallenges += it }
        }

    /**
     * Checks the PIN-verified answer to one of the card's open login challenges (a wrong PIN is
     * refused as for signing); the login it answers is then closed.
     */
    fun confirmLogin(card: Card, payload: String) {
        val answered = aes(Cipher.DECRYPT_MODE, card.channelKeys[1], Base64.getMimeDecoder().decode(payload)).copyOfRange(0, 16)
        val challenge = card.openLoginChallenges.firstOrNull { it.contentEquals(answered) } ?: card.loginChallenge
            ?: throw HttpError(422, "authentication_failed", "authenticate_attempt_missing_or_initiate_authenticate_first")
        checkAnswer(card, card.channelKeys[1], challenge, payload)
        card.openLoginChallenges.remove(challenge)
        if (card.loginChallenge === challenge) card.loginChallenge = null
    }

    /** The payload the login push notification carries once a login was started with the card (84 bytes, base64). */
    fun loginPayload(state: BackendState, cardId: String): String = synchronized(state) {
        val card = cards(state)[cardId] ?: throw IllegalArgumentException(cardId)
        val challenge = card.loginChallenge ?: throw IllegalStateException("no login started for $cardId")
        base64(hsmPayload(card.channelKeys[0], challenge))
    }

    private fun createAuthenticator(request: StandInRequest, backend: BackendState) = request.attributes.let { attributes ->
        val card = cards(backend)[attributes.optString("smart_card_external_id")]
            ?: throw HttpError(404, "not_found", "smart card")
        val authenticatorId = backend.newId()
        card.authenticators += authenticatorId
        card.authenticatorDevices[authenticatorId] = attributes.optString("device_external_id")
        JsonApi.ok(
            JsonApi.Resource(
                AUTHENTICATOR_TYPE, authenticatorId, JSONObject()
                    .put("smart_card_external_id", card.id)
                    .put("device_external_id", attributes.optString("device_external_id"))
                    .put("authenticator_id", authenticatorId)
                    .put("friendly_state", card.state)
            ), status = 201
        )
    }

    private fun authenticatorResource(card: Card, authenticatorId: String) = JsonApi.Resource(
        AUTHENTICATOR_TYPE, authenticatorId, JSONObject()
            .put("smart_card_external_id", card.id)
            .put("device_external_id", card.authenticatorDevices[authenticatorId] ?: JSONObject.NULL)
            .put("authenticator_id", authenticatorId)
            .put("friendly_state", card.state)
            .put("expired_at", card.expiredAt ?: JSONObject.NULL)
    )

    private fun renewalResource(renewal: Renewal) = JsonApi.Resource(
        "smart_card_renewal_response", renewal.id, JSONObject()
            .put("pseudonym", renewal.oldCard.pseudonym)
            .put("description", renewal.oldCard.description)
            .put("smart_card_authenticator_id", renewal.oldAuthenticatorId)
            .put("smart_card_external_id", renewal.oldCard.id)
            .put("smart_card_type", renewal.oldCard.type)
            .put("smart_card_state", renewal.oldCard.state)
            .put("new_smart_card_external_id", renewal.newCard.id)
            .put("new_smart_card_type", renewal.newCard.type)
            .put("new_smart_card_state", renewal.newCard.state)
            .put("new_smart_card_authenticator_id", renewal.newAuthenticatorId)
            .put("transfer_pending", (!renewal.confirmed).toString())
    )

    private fun checkAnswer(card: Card, key: ByteArray, challenge: ByteArray, payload: String) {
        val data = aes(Cipher.DECRYPT_MODE, key, Base64.getMimeDecoder().decode(payload))
        if (!data.copyOfRange(0, 16).contentEquals(challenge)) throw HttpError(422, "invalid_payload", "Challenge not answered")
        if (card.state == "blocked") throw HttpError(422, "authentication_failed", "incorrect_state: blocked")
        if (!data.copyOfRange(16, 32).contentEquals(card.pin)) {
            card.pinFailures++
            if (card.pinFailures >= MAX_PIN_FAILURES) {
                card.state = "blocked"
                throw HttpError(422, "authentication_failed", "max_pin_incorrect_retries_reached")
            }
            throw HttpError(422, "authentication_failed", "pin_incorrect")
        }
        card.pinFailures = 0
    }

    /** 36 bytes of header, then 48 bytes under [key] that begin with [secret]. */
    private fun hsmPayload(key: ByteArray, secret: ByteArray): ByteArray = bytes(36) + aes(Cipher.ENCRYPT_MODE, key, secret + bytes(32))

    private fun card(request: StandInRequest, backend: BackendState): Card =
        cards(backend)[request.pathParameter("id")] ?: throw HttpError(404, "not_found", "smart card")

    private fun cardOfAuthenticator(request: StandInRequest, backend: BackendState): Card {
        val authenticatorId = request.pathParameter("authenticator_id")
        return cards(backend).values.firstOrNull { authenticatorId in it.authenticators } ?: throw HttpError(404, "not_found", "authenticator")
    }

    private fun cardResource(card: Card) = JsonApi.Resource(
        TYPE, card.id, JSONObject()
            .put("smart_card_type", card.type)
            .put("state", card.state)
            .put("pseudonym", card.pseudonym)
            .put("description", card.description)
    )

    private fun aes(mode: Int, key: ByteArray, data: ByteArray): ByteArray = Cipher.getInstance("AES/CBC/NoPadding").run {
        init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(zeroIv))
        doFinal(data)
    }

    /** Whole bytes of hex (the SDK reads two digits a byte). */
    private fun hex(value: BigInteger) = value.toString(16).let { if (it.length % 2 == 1) "0$it" else it }

    private fun bytes(size: Int) = ByteArray(size).also { random.nextBytes(it) }

    private fun base64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)
}
