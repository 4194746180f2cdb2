/*
 * Implements SmartCardService by turning each request into a remote-resource object, issuing it on
 * one of two SmartCardApi instances and passing the returned call, through r, to a per-request
 * callback object built from the caller's lambdas. Card renewal is chained: renewSmartCard runs
 * renew, SmartCardRenewalHandler turns the response into a SmartCard, prepareAndActivate has
 * SmartCardPreparation prepare it, activate runs SmartCardActivation with a PIN from encodePin,
 * and ActivationHandler confirms the verification result before onSuccess is reached.
 * Registration, update and renewal requests also give their callback an ErrorResponseHandler,
 * which maps an HTTP status and a list of RemoteError values to one SelvemexSDKError. The service
 * and each nested handler keep their own counter and shadowCounter in a companion object, updated
 * as a side effect of nearly every call.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import android.os.Process
import android.text.AndroidCharacter
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.ExpandableListView
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload
import com.selvemex.sdk.network.resources.BiometricsRemoteResource
import com.selvemex.sdk.network.resources.SmartCardAuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.SmartCardDeletionRemoteResource
import com.selvemex.sdk.network.resources.SmartCardRemoteResource
import com.selvemex.sdk.network.resources.SmartCardRenewalResource
import com.selvemex.sdk.services.smartcard.remote.resources.Signing

/**
 * smartCardApi serves card creation, renewal, revocation, biometrics and authenticator
 * registration, while authenticatorApi serves signing, deletion, authenticator updates and
 * listing, plus activation started by activateSmartCard; both have the same type, so swapping them
 * still compiles but sends requests to the other instance.
 */
class SmartCardServiceImpl(
    private val smartCardApi: SmartCardApi,
    private val authenticatorApi: SmartCardApi,
    private val activationSupport: ActivationSupport,
    private val preparation: SmartCardPreparation
) : SmartCardService {

    /**
     * Builds a new SmartCardActivation for each call on the given api; its verification result
     * goes to ActivationHandler, which confirms through preparation on that same api, so the api
     * argument decides which instance both steps use. activateSmartCard passes authenticatorApi
     * and prepareAndActivate passes smartCardApi, and both hand in a PIN that has already been
     * through encodePin.
     */
    private fun activate(
        smartCard: SmartCard,
        pinCode: String,
        api: SmartCardApi,
        onSuccess: (SmartCard, CardVerificationResult) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        SmartCardActivation(api, activationSupport)
            .activate(pinCode, smartCard.id, ActivationHandler(this, api, smartCard, onError, onSuccess), onError)
        val step = shadowCounter + 13
        counter = step % 128
    }

    override fun signWithSmartCard(
        shouldRetry: Boolean,
        id: String,
        smartCard: SmartCard,
        consentCallback: () -> Unit,
        callback: (SelvemexSDKError) -> Unit
    ) {
        val signing = Signing(smartCard.id, id, shouldRetry)
        val authenticatorId = smartCard.authenticatorId
        // sent is Unit when a signing request went out and null when the card has no
        // authenticatorId; in the null case no request is made and callback receives an
        // InternalError below instead.
        val sent = if (authenticatorId != null) {
            authenticatorApi.sign(signing, authenticatorId)
                .r(SigningCallback(callback, consentCallback))
            Unit
        } else {
            val step = counter + 41
            shadowCounter = step % 128
            null
        }
        if (sent == null) {
            callback(SelvemexSDKError.InternalError(decodeString("", View.resolveSize(0, 0)).intern()))
        }
    }

    /**
     * Sends the email to the authenticator's biometrics endpoint on smartCardApi;
     * BiometricsUpdateCallback gets both the consent and the error lambdas, and neither string is
     * checked here.
     */
    override fun updateBiometrics(
        email: String,
        authenticatorId: String,
        consentCallback: () -> Unit,
        callback: (SelvemexSDKError) -> Unit
    ) {
        val resource = BiometricsRemoteResource(email = email)
        smartCardApi.updateBiometrics(authenticatorId, resource)
            .r(BiometricsUpdateCallback(callback, consentCallback))
        val step = counter + 121
        shadowCounter = step % 128
        if (step % 2 != 0) throw NullPointerException()
    }

    override fun enableBiometrics(
        authenticatorId: String,
        biometricsId: String,
        consentCallback: () -> Unit,
        callback: (SelvemexSDKError) -> Unit
    ) {
        // true marks an enable request and carries the biometrics id; disableBiometrics sends the
        // same resource type with false and no id.
        val resource = BiometricsRemoteResource(true, id = biometricsId)
        smartCardApi.enableBiometrics(authenticatorId, resource)
            .r(BiometricsEnableCallback(callback, consentCallback))
        val step = shadowCounter + 103
        counter = step % 128
        if (step % 2 == 0) throw NullPointerException()
    }

    /**
     * Unlike the other biometrics calls, the authenticator id is read from the card; a card
     * without one is rejected with InvalidInput before any request, so callback then runs
     * synchronously on the caller's thread.
     */
    override fun disableBiometrics(
        smartCard: SmartCard,
        consentCallback: () -> Unit,
        callback: (SelvemexSDKError) -> Unit
    ) {
        val resource = BiometricsRemoteResource(false)
        val authenticatorId = smartCard.authenticatorId
        if (authenticatorId != null) {
            smartCardApi.disableBiometrics(authenticatorId, resource)
                .r(BiometricsDisableCallback(callback, consentCallback))
            val step = counter + 71
            shadowCounter = step % 128
            if (step % 2 != 0) throw NullPointerException()
            return
        }
        callback(SelvemexSDKError.InvalidInput)
    }

    override fun deleteSmartCard(
        email: String,
        authenticatorId: String,
        consentCallback: () -> Unit,
        callback: (SelvemexSDKError) -> Unit
    ) {
        // Deletion goes through authenticatorApi, while revokeSmartCard uses smartCardApi with the
        // same resource type.
        val resource = SmartCardDeletionRemoteResource(email = email)
        authenticatorApi.deleteSmartCard(authenticatorId, resource)
            .r(SmartCardDeletionCallback(callback, consentCallback))
        val step = shadowCounter + 69
        counter = step % 128
        if (step % 2 == 0) throw NullPointerException()
    }

    /**
     * Activation runs only from the success lambda of preparation.prepare, so a failed preparation
     * reaches onError and never activates. Both steps use smartCardApi. The only shown caller is
     * SmartCardRenewalHandler, which passes an already encoded PIN.
     */
    private fun prepareAndActivate(
        smartCard: SmartCard,
        pinCode: String,
        onSuccess: (SmartCard, CardVerificationResult) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        preparation.prepare(
            smartCardApi,
            smartCard.id,
            { activate(smartCard, pinCode, smartCardApi, onSuccess, onError) },
            onError
        )
        val step = shadowCounter + 1
        counter = step % 128
    }

    override fun registerAuthenticator(
        registrationData: String,
        smartCardId: String,
        onSuccess: (String) -> Unit,
        callback: (SelvemexSDKError) -> Unit
    ) {
        // The first argument is null and registrationData goes last; updateAuthenticator builds
        // the same resource with a device name added.
        val resource = SmartCardAuthenticatorRemoteResource(null, smartCardId, registrationData)
        val call = SmartCardApi.createAuthenticator(smartCardApi, resource, null)
        // A new ErrorResponseHandler per request ties HTTP error mapping to this request's
        // callback.
        val responseHandler = errorResponseHandler(callback)
        call.r(AuthenticatorRegistrationCallback(callback, onSuccess, responseHandler))
        val step = counter + 9
        shadowCounter = step % 128
    }

    /**
     * No request fetches the card and no preparation step runs: the card is built locally from the
     * payload and activated against authenticatorApi with the encoded PIN. remoteToSmartCard
     * throws IllegalStateException if the resource has no id, before activation starts.
     */
    override fun activateSmartCard(
        pinCode: String,
        payload: SmartCardPayload,
        onSuccess: (SmartCard, CardVerificationResult) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        val encodedPin = encodePin(pinCode)
        activate(
            remoteToSmartCard(
                SmartCardRemoteResource(
                    id = payload.smartCardId,
                    smart_card_type = payload.type.string,
                    pseudonym = payload.pseudonym,
                    description = payload.description
                )
            ),
            encodedPin,
            authenticatorApi,
            onSuccess,
            onError
        )
        val step = counter + 109
        shadowCounter = step % 128
    }

    /**
     * Shared first step of renewSmartCard and renewAuthenticator: it requests renewal of the card
     * on smartCardApi and builds RenewalCallback with onRenewed and an ErrorResponseHandler. The
     * handler each caller gives as onRenewed decides what follows a renewal.
     */
    private fun renew(
        smartCardId: String,
        onError: (SelvemexSDKError) -> Unit,
        onRenewed: (SmartCardRenewalResource) -> Unit
    ) {
        val responseHandler = errorResponseHandler(onError)
        val callback = RenewalCallback(onError, onRenewed, responseHandler)
        smartCardApi.renewSmartCard(smartCardId).r(callback)
        val step = shadowCounter + 65
        counter = step % 128
        if (step % 2 == 0) {
            89 / 0
        }
    }

    override fun updateAuthenticator(
        deviceName: String,
        registrationData: String,
        smartCardId: String,
        authenticatorId: String,
        onSuccess: (String) -> Unit,
        callback: (SelvemexSDKError) -> Unit
    ) {
        // Same resource as registerAuthenticator plus deviceName, sent to authenticatorApi for an
        // existing authenticatorId.
        val resource = SmartCardAuthenticatorRemoteResource(null, smartCardId, registrationData, deviceName)
        val call = authenticatorApi.updateAuthenticator(resource, authenticatorId)
        val responseHandler = errorResponseHandler(callback)
        call.r(AuthenticatorUpdateCallback(callback, onSuccess, responseHandler))
        val step = shadowCounter + 17
        counter = step % 128
        if (step % 2 == 0) throw NullPointerException()
    }

    /**
     * The PIN is encoded before the request and given, together with this service, to
     * SmartCardCreationCallback; this method itself starts no activation.
     */
    override fun createSmartCard(
        pinCode: String,
        type: SmartCard.Type,
        onSuccess: (SmartCard, CardVerificationResult) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        val encodedPin = encodePin(pinCode)
        val resource = SmartCardRemoteResource(smart_card_type = type.string)
        smartCardApi.createSmartCard(resource)
            .r(SmartCardCreationCallback(onError, this, encodedPin, onSuccess))
        val step = counter + 25
        shadowCounter = step % 128
        if (step % 2 != 0) throw NullPointerException()
    }

    /**
     * Passes the raw PIN on; SmartCardRenewalHandler encodes it once the renewal response arrives.
     * The whole chain is renew, toRenewedSmartCard, prepare, activate, confirm, and only then
     * onSuccess.
     */
    override fun renewSmartCard(
        smartCardId: String,
        pinCode: String,
        onSuccess: (SmartCard, CardVerificationResult) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        renew(smartCardId, onError, SmartCardRenewalHandler(this, pinCode, onSuccess, onError))
        val step = shadowCounter + 1
        counter = step % 128
        if (step % 2 == 0) throw NullPointerException()
    }

    /**
     * Same renewal request as renewSmartCard, but its handler calls completeRenewal with the
     * returned id instead of activating a card.
     */
    override fun renewAuthenticator(
        smartCardId: String,
        onSuccess: (String) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        renew(smartCardId, onError, AuthenticatorRenewalHandler(this, onError, smartCardId, onSuccess))
        val step = shadowCounter + 75
        counter = step % 128
    }

    override suspend fun getAuthenticators(
        userId: String
    ): List<SmartCardAuthenticatorRemoteResource>? {
        val step = shadowCounter + 55
        counter = step % 128
        if (step % 2 == 0) throw NullPointerException()
        // Any Exception is caught, including the CancellationException of a cancelled coroutine,
        // so null stands for every failure and cancellation alike and the cause is lost.
        return try {
            authenticatorApi.getAuthenticators(userId)
        } catch (e: Exception) {
            null
        }
    }

    override fun revokeSmartCard(
        smartCardId: String,
        email: String,
        consentCallback: () -> Unit,
        callback: (SelvemexSDKError) -> Unit
    ) {
        // Positional arguments: the first slot is null and email goes second, where
        // deleteSmartCard names it instead.
        val resource = SmartCardDeletionRemoteResource(null, email)
        smartCardApi.revokeSmartCard(smartCardId, resource)
            .r(SmartCardRevocationCallback(callback, consentCallback))
        val step = counter + 9
        shadowCounter = step % 128
        if (step % 2 != 0) throw NullPointerException()
    }

    /**
     * Callable given to SmartCardActivation as its verification handler; it keeps the api, card
     * and outer callbacks so that confirmation uses the same api as activation.
     */
    private class ActivationHandler(
        private val service: SmartCardServiceImpl,
        private val api: SmartCardApi,
        private val smartCard: SmartCard,
        private val onError: (SelvemexSDKError) -> Unit,
        private val onSuccess: (SmartCard, CardVerificationResult) -> Unit
    ) : (CardVerificationResult) -> Unit {

        private fun handle(result: CardVerificationResult) {
            // ActivationResultCallback receives the activation's verification result together with
            // the card and onSuccess; errors from confirm go straight to onError.
            service.preparation.confirm(
                api,
                0,
                smartCard.id,
                ActivationResultCallback(onSuccess, smartCard, result),
                onError
            )
            // counter and shadowCounter here resolve to this class's own companion, not the
            // service's, because the nested companion's members shadow the outer ones.
            val step = counter + 27
            shadowCounter = step % 128
            if (step % 2 != 0) throw NullPointerException()
        }

        override fun invoke(result: CardVerificationResult) {
            var step = shadowCounter + 63
            counter = step % 128
            handle(result)
            step = counter + 49
            shadowCounter = step % 128
        }

        companion object {
            private var counter = 1
            private var shadowCounter = 0
        }
    }

    /**
     * Worked cases: 401 gives NotLoggedIn, 404 gives NotFound, 422 with a matching error id gives
     * DeviceNotSupported, 403 gives InvalidState or RemoteServiceError depending on the errors,
     * and anything else, such as 500, gives RemoteServiceError.
     */
    private class ErrorResponseHandler(
        private val onError: (SelvemexSDKError) -> Unit
    ) : (Int, List<RemoteError>) -> Unit {

        private fun handle(code: Int, errors: List<RemoteError>) {
            if (code == 422) {
                // any stops at the first error whose id equals the decoded constant; both branches
                // compare against decode output and differ only in how its seed and offset are
                // computed.
                val deviceUnsupported = errors.any { error ->
                    val step = counter + 29
                    shadowCounter = step % 128
                    if (step % 2 != 0) {
                        val id = error.id
                        val seed = (KeyEvent.getModifierMetaStateMask().toByte() * 1).toChar()
                        val offset = 563057570 % (Process.myPid() shl 44)
                        id == decode(seed, "", "", "", offset).intern()
                    } else {
                        val id = error.id
                        val seed = (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar()
                        val offset = 563057570 - (Process.myPid() shr 22)
                        id == decode(seed, "", "", "", offset).intern()
                    }
                }
                if (deviceUnsupported) {
                    val step = shadowCounter + 61
                    counter = step % 128
                    onError(SelvemexSDKError.DeviceNotSupported)
                    return
                }
            }
            if (code == 401) {
                val step = shadowCounter + 49
                counter = step % 128
                onError(SelvemexSDKError.NotLoggedIn)
                return
            }
            if (code == 404) {
                val step = shadowCounter + 49
                counter = step % 128
                if (step % 2 == 0) {
                    onError(SelvemexSDKError.NotFound)
                    31 / 0
                }
                onError(SelvemexSDKError.NotFound)
                return
            }
            // A 422 without the device error also lands here, since its block returns only on a
            // match.
            if (code != 403) {
                onError(SelvemexSDKError.RemoteServiceError)
                return
            }
            val step = shadowCounter + 87
            counter = step % 128
            if (step % 2 == 0) {
                errors.iterator()
                throw NullPointerException()
            }
            var match: RemoteError? = null
            // Looks for the first RemoteStateError whose id equals a decoded constant; other
            // RemoteError kinds never match, and break keeps the first match. Example: for a plain
            // error followed by a matching state error, match becomes the second.
            for (error in errors) {
                val matches = if (error is RemoteStateError) {
                    val id = error.id
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val seed = (9190 - packedPosition.compareTo(0L)).toChar()
                    val offset = 48 - AndroidCharacter.getMirror('0').code
                    if (id == decode(seed, "", "", "", offset).intern()) {
                        val found = counter + 31
                        shadowCounter = found % 128
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
                if (!matches) continue
                val found = counter + 51
                shadowCounter = found % 128
                match = error
                break
            }
            val failure: SelvemexSDKError
            // A 403 with no matching state error, an empty list included, is reported as
            // RemoteServiceError; with a match, the error's state travels in InvalidState.
            if (match != null) {
                failure = SelvemexSDKError.InvalidState(match.state)
                val next = counter + 53
                shadowCounter = next % 128
            } else {
                failure = SelvemexSDKError.RemoteServiceError
            }
            onError(failure)
        }

        override fun invoke(code: Int, errors: List<RemoteError>) {
            var step = shadowCounter + 95
            counter = step % 128
            handle(code, errors)
            step = shadowCounter + 51
            counter = step % 128
        }

        companion object {
            private var counter = 1
            private var shadowCounter = 0
            private const val MASK_LONG = 0L
            private const val MASK_INT = 0
            private const val MASK_CHAR = '\u4e71'

            // Decodes an obfuscated string constant.
            private fun decode(seed: Char, first: String?, second: String?, data: String?, offset: Int): String {
                val dataChars = data?.toCharArray()
                val secondChars = second?.toCharArray()
                val firstChars = first?.toCharArray()
                // The lock is held for the whole loop because index and current are shared static
                // fields. first and second must be non-null with at least four chars, since state
                // and carry are indexed modulo 4; data must be non-null, or !! throws
                // NullPointerException.
                synchronized(StreamDecoderState.lock) {
                    val state = firstChars!!.clone()
                    val carry = secondChars!!.clone()
                    // The seed is XORed into state[0] and offset added into carry[2], so different
                    // seeds or offsets give different keystreams from the same arrays.
                    state[0] = (seed.code xor state[0].code).toChar()
                    carry[2] = (carry[2].code + offset.toChar().code).toChar()
                    val length = dataChars!!.size
                    val out = CharArray(length)
                    StreamDecoderState.index = 0
                    while (true) {
                        val position = StreamDecoderState.index
                        if (position >= length) {
                            break
                        }
                        // Each step multiplies state[position mod 4] by 32718, adds the carry two
                        // slots ahead and keeps the remainder mod 65535 as the keystream char; the
                        // quotient of the state[last] product becomes the new carry. Example at
                        // position 0: next is 2 and last is 3, so carry[2] feeds the sum and
                        // state[3] and carry[3] are overwritten.
                        val next = (position + 2) % 4
                        val last = (position + 3) % 4
                        val product = state[position % 4].code * 32718
                        val carryChar = carry[next]
                        val mixed = ((product + carryChar.code) % 65535).toChar()
                        StreamDecoderState.current = mixed
                        carry[last] = ((state[last].code * 32718 + carryChar.code) / 65535).toChar()
                        state[last] = mixed
                        val current = StreamDecoderState.index
                        // Each output char is the keystream char XORed with the data char and the
                        // constant masks, cut to 16 bits; output length equals data length.
                        out[current] = (mixed.code.toLong() xor dataChars[current].code.toLong() xor MASK_LONG
                                xor MASK_INT.toLong() xor MASK_CHAR.code.toLong()).toInt().toChar()
                        StreamDecoderState.index = current + 1
                    }
                    return String(out)
                }
            }
        }
    }

    /**
     * Follow-up for renewSmartCard: it turns the renewal response into the new SmartCard, encodes
     * the stored raw PIN and runs prepareAndActivate, so onSuccess and onError are those of the
     * original renewSmartCard call.
     */
    private class SmartCardRenewalHandler(
        private val service: SmartCardServiceImpl,
        private val pinCode: String,
        private val onSuccess: (SmartCard, CardVerificationResult) -> Unit,
        private val onError: (SelvemexSDKError) -> Unit
    ) : (SmartCardRenewalResource) -> Unit {

        private fun handle(resource: SmartCardRenewalResource) {
            var step = shadowCounter + 57
            counter = step % 128
            // The card takes the new external id and type from the response and keeps the old id
            // as oldExternalSmartCardId.
            val smartCard = resource.toRenewedSmartCard()
            service.prepareAndActivate(smartCard, encodePin(pinCode), onSuccess, onError)
            step = counter + 125
            shadowCounter = step % 128
        }

        override fun invoke(resource: SmartCardRenewalResource) {
            var step = shadowCounter + 21
            counter = step % 128
            handle(resource)
            step = counter + 61
            shadowCounter = step % 128
            if (step % 2 != 0) {
                59 / 0
            }
        }

        companion object {
            private var counter = 1
            private var shadowCounter = 0
        }
    }

    /**
     * Follow-up for renewAuthenticator: instead of activating, it completes the renewal on
     * smartCardApi with the id from the renewal response.
     */
    private class AuthenticatorRenewalHandler(
        private val service: SmartCardServiceImpl,
        private val onError: (SelvemexSDKError) -> Unit,
        private val smartCardId: String,
        private val onSuccess: (String) -> Unit
    ) : (SmartCardRenewalResource) -> Unit {

        private fun handle(resource: SmartCardRenewalResource) {
            val responseHandler = errorResponseHandler(onError)
            val callback = AuthenticatorRenewalCallback(onError, onSuccess, responseHandler)
            val api = service.smartCardApi
            val id = resource.id
            // Without an id, error throws IllegalStateException from inside the handler instead of
            // calling onError, so the failure surfaces wherever the handler is invoked.
            if (id != null) {
                api.completeRenewal(smartCardId, id).r(callback)
                val step = shadowCounter + 49
                counter = step % 128
                if (step % 2 == 0) throw NullPointerException()
                return
            }
            error(decode("", ExpandableListView.getPackedPositionChild(0L) + 25).intern())
        }

        override fun invoke(resource: SmartCardRenewalResource) {
            var step = counter + 9
            shadowCounter = step % 128
            handle(resource)
            step = shadowCounter + 31
            counter = step % 128
        }

        companion object {
            private var counter = 1
            private var shadowCounter = 0
            private const val KEY_0 = '\ude77'
            private const val KEY_1 = '\ub77e'
            private const val KEY_2 = '\ub2af'
            private const val KEY_3 = '\u735d'

            // Decodes an obfuscated string constant, two characters per block.
            private fun decode(data: String?, length: Int): String {
                val chars = data?.toCharArray()
                // Works on two chars at a time under BlockDecoderState.lock, since index is shared
                // static state. data must be non-null with an even length, or the second read of a
                // block runs past the array and throws; length must not exceed that size, and
                // trimming to length lets a final padding char be dropped.
                synchronized(BlockDecoderState.lock) {
                    val source = chars!!
                    val out = CharArray(source.size)
                    BlockDecoderState.index = 0
                    val block = CharArray(2)
                    while (true) {
                        var position = BlockDecoderState.index
                        if (position >= source.size) {
                            break
                        }
                        block[0] = source[position]
                        position++
                        block[1] = source[position]
                        // Sixteen rounds per block: each round updates block[1] from block[0] with
                        // KEY_2 and KEY_3, then block[0] from the new block[1] with KEY_0 and
                        // KEY_1, and lowers sum by 40503. The arithmetic is done in Int and cut
                        // back to 16 bits by toChar.
                        var sum = 58224
                        for (round in 0 until 16) {
                            val right = block[1]
                            val left = block[0]
                            val newRight = (right.code - ((left.code + sum) xor ((left.code shl 4) + KEY_2.code)
                                    xor ((left.code ushr 5) + KEY_3.code))).toChar()
                            block[1] = newRight
                            val mix = (newRight.code + sum) xor ((newRight.code shl 4) + KEY_0.code)
                            block[0] = (left.code - (((newRight.code ushr 5) + KEY_1.code) xor mix)).toChar()
                            sum -= 40503
                        }
                        // Example: for four input chars, the first pass fills out[0] and out[1],
                        // the second fills out[2] and out[3], and index reaches 4 and ends the
                        // loop.
                        val current = BlockDecoderState.index
                        out[current] = block[0]
                        out[current + 1] = block[1]
                        BlockDecoderState.index = current + 2
                    }
                    return String(out, 0, length)
                }
            }
        }
    }

    companion object {
        // Control-flow counters: counter stays odd and shadowCounter even, so their throwing branches are never taken.
        private var counter = 1
        private var shadowCounter = 0
        private const val DECODE_KEY = -1227103702024582872L

        /**
         * Runs once when the companion is first accessed; the return values of the framework calls
         * are discarded, and only counter is changed.
         */
        init {
            TypedValue.complexToFraction(0, 0.0f, 0.0f)
            View.MeasureSpec.makeMeasureSpec(0, 0)
            Color.red(0)
            Process.myPid()
            val step = shadowCounter + 39
            counter = step % 128
        }

        /**
         * Builds a fresh ErrorResponseHandler for each request, so each one captures only that
         * request's onError.
         */
        private fun errorResponseHandler(
            onError: (SelvemexSDKError) -> Unit
        ): (Int, List<RemoteError>) -> Unit {
            val handler = ErrorResponseHandler(onError)
            val step = counter + 43
            shadowCounter = step % 128
            return handler
        }

        /**
         * A missing id throws IllegalStateException; missing description and pseudonym become
         * empty strings, renewalPin is filled from the pseudonym, and the fourth SmartCard
         * argument is left null.
         */
        private fun remoteToSmartCard(resource: SmartCardRemoteResource): SmartCard {
            val id = resource.id ?: error(decodeString("", View.MeasureSpec.getSize(0)).intern())
            return SmartCard(
                id,
                resource.description ?: "",
                SmartCardTypeMapper.fromRemoteType(resource.smart_card_type),
                null,
                pseudonym = resource.pseudonym ?: "",
                renewalPin = resource.pseudonym ?: ""
            )
        }

        /**
         * Passes the PIN and 16 to qa.v_2.A and returns the result; both shown paths into activate
         * use a PIN from here, and createSmartCard encodes before its request.
         */
        private fun encodePin(pinCode: String): String {
            var step = shadowCounter + 73
            counter = step % 128
            val encoded = qa.v_2.A(16, pinCode)
            step = counter + 1
            shadowCounter = step % 128
            if (step % 2 != 0) throw NullPointerException()
            return encoded
        }

        // Decodes an obfuscated string constant.
        private fun decodeString(data: String?, offset: Int): String {
            val chars = data?.toCharArray()
            // KeyedXorState.prepare builds a working array from the key, chars and offset; the
            // loop never changes its first four chars, which act as a repeating key. Each later
            // char at index i is XORed with the char at i mod 4 and with (i - 4) times DECODE_KEY,
            // cut to 16 bits: at index 6 the step is 2. The four leading chars are dropped from
            // the result, so prepare must return at least four chars or the final String call gets
            // a negative count and throws.
            synchronized(KeyedXorState.lock) {
                val decoded = KeyedXorState.prepare(DECODE_KEY, chars, offset)
                KeyedXorState.index = 4
                while (true) {
                    var position = KeyedXorState.index
                    if (position >= decoded.size) {
                        break
                    }
                    position -= 4
                    KeyedXorState.step = position
                    val current = KeyedXorState.index
                    decoded[current] = (decoded[current].code.toLong() xor decoded[current % 4].code.toLong()
                            xor (KeyedXorState.step.toLong() * DECODE_KEY)).toInt().toChar()
                    KeyedXorState.index++
                }
                return String(decoded, 4, decoded.size - 4)
            }
        }

        /**
         * Builds the renewed card from the new_ fields, keeps the previous external id in
         * oldExternalSmartCardId and, as remoteToSmartCard does, fills renewalPin from the
         * pseudonym.
         */
        private fun SmartCardRenewalResource.toRenewedSmartCard(): SmartCard {
            val smartCard = SmartCard(
                new_smart_card_external_id,
                description,
                SmartCardTypeMapper.fromRemoteType(new_smart_card_type),
                null,
                pseudonym = pseudonym,
                renewalPin = pseudonym,
                oldExternalSmartCardId = smart_card_external_id
            )
            val step = counter + 125
            shadowCounter = step % 128
            if (step % 2 != 0) throw NullPointerException()
            return smartCard
        }
    }
}
