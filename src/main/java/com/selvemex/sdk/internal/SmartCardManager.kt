/*
 * Manages smart cards held in a local store: blocking a card, signing payloads with a card's
 * stored key, enrolling and using biometric authentication through a cipher, and checking whether
 * a card id is known. Most operations pass work to the store or authenticator and return at once,
 * so results arrive in callbacks. After each hand-off a method updates guardCounter and
 * guardState, which live in the companion object and are shared by every instance.
 */
package com.selvemex.sdk.internal

import android.content.Context
import android.provider.Settings
import android.view.ViewConfiguration
import androidx.fragment.app.FragmentActivity
import codec.TextCodec
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import javax.crypto.Cipher
import kotlin.math.sign

class SmartCardManager(
	private val apiClient: ApiClient,
	private val cardStore: SmartCardStore,
	private val keyProvider: KeyProvider,
	private val cardRegistry: CardRegistry,
	private val biometricAuthenticator: BiometricAuthenticator,
	private val sessionStore: SessionStore,
	private val deviceStore: DeviceStore,
	private val context: Context
) : SmartCardOperations {

	private fun blockCard(smartCard: SmartCard, dismissAction: () -> Unit) {
		// Only the state changes in the copy, and the copy is what gets saved. dismissAction runs
		// only from the save callback, not when this method returns.
		val blockedCard = smartCard.copy(cardState = SmartCard.State.BLOCKED)
		cardStore.saveCard(blockedCard, null) {
			dismissAction()
		}
		// Counter-based guard: an even value aborts with an ArithmeticException
		val counter = guardCounter + 77
		// Each counter update reads one counter and writes the other, kept in 0..127 by the
		// modulo. For example, guardCounter 0 gives 77, stored as guardState 77.
		guardState = counter % 128
		if (counter % 2 == 0) {
			14 / 0
		}
	}

	private fun enableBiometrics(
			challenge: String,
			payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
			cipher: Cipher,
			encrypted: ByteArray,
			alias: String,
			callback: (SmartCard) -> Unit,
			callbackError: (SelvemexSDKError) -> Unit
	) {
		// Enrollment continues only once the signed payload comes back. The other arguments are
		// forwarded unchanged to completeBiometricsEnrollment.
		signPayload(challenge, payload.payload, payload.smartCard.id) { signedPayload ->
			completeBiometricsEnrollment(payload, callbackError, cipher, challenge, encrypted, alias, callback, signedPayload)
		}
		val counter = guardState + 63
		guardCounter = counter % 128
		if (counter % 2 == 0) {
			return
		}
		throw NullPointerException()
	}

	private fun signWithStoredKey(
			hexPayload: String,
			payload: String,
			cardId: String,
			callback: (String?) -> Unit
	) {
		cardStore.loadCardKey(cardId) { cardKey ->
			if (cardKey != null) {
				// The hex payload is decoded in base 16 before signing.
				val signature = payloadSigner.sign(TextCodec.decode(16, hexPayload), payload, cardKey)
				callback(signature)
				// Returning from the lambda here means the callback fires once per load, with
				// either the signature or null.
				return@loadCardKey
			}
			callback(null)
		}
		val counter = guardCounter + 57
		guardState = counter % 128
		if (counter % 2 != 0) {
			return
		}
		21 / 0
	}

	// Reads a global device setting, falling back to a default value when it is not set
	private fun readSettingOrDefault(): String {
		val contentResolver = context.contentResolver
		// decodeString writes its result into this one-slot buffer instead of returning it. The
		// slot must hold a String by the getString call, or the cast fails.
		val keyBuffer = arrayOfNulls<Any>(1)
		decodeString(
			((ViewConfiguration.getTouchSlop() shr 8) + 24).toByte(),
			ViewConfiguration.getGlobalActionKeyTimeout().sign + 10,
			"",
			keyBuffer
		)
		var string = Settings.Global.getString(contentResolver, (keyBuffer[0] as String).intern())
		// getString gives null when the setting is absent, and only then is defaultSettingValue
		// used.
		if (string == null) {
			val fallbackCounter = guardCounter + 73
			guardState = fallbackCounter % 128
			string = defaultSettingValue()
		}
		val counter = guardState + 77
		guardCounter = counter % 128
		if (counter % 2 == 0) {
			return string
		}
		40 / 0
		return string
	}

	override fun authenticateWithBiometrics(
			card: SmartCard,
			prompt: String,
			activity: FragmentActivity,
			callback: (String) -> Unit,
			callbackError: (SelvemexSDKError) -> Unit
	) {
		// The prompt is shown only after loadCipher supplies a cipher. The authenticator's results
		// go straight to the caller's callbacks.
		loadCipher(card, callbackError) { cipher ->
			biometricAuthenticator.authenticate(
				activity,
				prompt,
				cipher,
				{ result -> callback(result) },
				{ error -> callbackError(error) }
			)
		}
		val counter = guardCounter + 117
		guardState = counter % 128
	}

	override fun checkSmartCard(cardId: String, callback: (Boolean) -> Unit) {
		// Cards are matched by id alone, so an empty store reports false.
		cardStore.loadCards { cards ->
			callback(cards.any { it.id == cardId })
		}
		val counter = guardCounter + 55
		guardState = counter % 128
		if (counter % 2 != 0) {
			return
		}
		throw NullPointerException()
	}

	private companion object {
		/**
		 * These flags choose which input decodeTableString reads: bytes first, then chars, then
		 * int codes.
		 */
		private var useCharInput = true
		private var guardCounter = 0
		private var guardState = 1
		private var useByteInput = true
		private var charOffset = 112

		// Decodes a string through the lookup table, reading the chosen input backwards
		private fun decodeTableString(codes: IntArray?, chars: String?, offset: Int, bytes: String?, out: Array<Any?>) {
			val byteInput = bytes?.toByteArray(charset(""))
			val charInput = chars?.toCharArray()
			// DecoderState's position and length are shared, so each decode runs under its lock to
			// keep concurrent calls from overwriting each other's progress.
			val result = synchronized(DecoderState.lock) {
				val table = decodeTable
				val shift = charOffset
				if (useByteInput) {
					DecoderState.length = byteInput!!.size
					val decoded = CharArray(DecoderState.length)
					DecoderState.position = 0
					while (DecoderState.position < DecoderState.length) {
						val position = DecoderState.position
						// Output index i reads input index length-1-i, so the input is reversed;
						// with length 3, position 0 takes the last byte. This path adds offset,
						// while the other two subtract it.
						decoded[position] = (table[byteInput[DecoderState.length - 1 - position] + offset].code - shift).toChar()
						DecoderState.position = position + 1
					}
					String(decoded)
				} else if (useCharInput) {
					DecoderState.length = charInput!!.size
					val decoded = CharArray(DecoderState.length)
					DecoderState.position = 0
					while (DecoderState.position < DecoderState.length) {
						val position = DecoderState.position
						decoded[position] = (table[charInput[DecoderState.length - 1 - position].code - offset].code - shift).toChar()
						DecoderState.position = position + 1
					}
					String(decoded)
				} else {
					DecoderState.length = codes!!.size
					val decoded = CharArray(DecoderState.length)
					DecoderState.position = 0
					while (DecoderState.position < DecoderState.length) {
						val position = DecoderState.position
						decoded[position] = (table[codes[DecoderState.length - 1 - position] - offset].code - shift).toChar()
						DecoderState.position = position + 1
					}
					String(decoded)
				}
			}
			out[0] = result
		}
	}
}
