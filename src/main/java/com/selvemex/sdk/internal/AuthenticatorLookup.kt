/*
 * Fetches the remote authenticator resources for one smart card record through the manager's
 * authenticator repository. The lookup is keyed by the id of the entry's value. A private
 * companion also holds a character decode routine. It runs under a shared lock and writes its
 * result into a one-slot output array.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.network.resources.SmartCardAuthenticatorRemoteResource

private class AuthenticatorLookup(
	private val m: SmartCardManager,
	private val e: Map.Entry<String, SmartCardRecord>,
) {
	
	suspend fun lookup(): List<SmartCardAuthenticatorRemoteResource> {
		// Only the entry value's id is used; the map key plays no part in the lookup.
		return m.authenticatorRepository.fetchAuthenticators(e.value.id)
	}
	
	private companion object {
		private val longMask = 0L
		private val intMask = 0
		private val charMask = '\uEAFE'
		
		// Decodes an obfuscated string and stores the result in out[0].
		private fun decode(key: Char, seed: String, state: kotlin.String, data: String, shift: Int, out: kotlin.Array<kotlin.Any?>) {
			val stateChars = state.toCharArray()
			val seedChars = seed.toCharArray()
			val enc = data.toCharArray()
			// The lock guards CharCipherState's shared index and lastKey fields, which every call
			// resets and overwrites.
			synchronized(CharCipherState.lock) {
				// Working copies leave the caller's seed and state unchanged; both must hold at
				// least four characters, since indices up to 3 are read.
				val mix = seedChars.copyOf()
				val carry = stateChars.copyOf()
				mix[0] = mix[0].code.xor(key.code).toChar()
				carry[2] = carry[2].code.plus(shift).toChar()
				val dec = CharArray(enc.size)
				CharCipherState.index = 0
				while (CharCipherState.index < dec.size) {
					val o1 = (CharCipherState.index + 2).rem(4)
					val o2 = (CharCipherState.index + 3).rem(4)
					// Each step derives a key character from mix and carry. The next carry comes
					// from the quotient of a similar product, so each output depends on all
					// earlier steps.
					CharCipherState.lastKey = mix[CharCipherState.index.rem(4)].code.times(32718).plus(carry[o1].code).rem(65535).toChar()
					carry[o2] = mix[o2].code.times(32718).plus(carry[o1].code).div(65535).toChar()
					mix[o2] = CharCipherState.lastKey
					// The output character is the input character xored with the step key and the
					// companion masks.
					dec[CharCipherState.index] = enc[CharCipherState.index].code.toLong().xor(CharCipherState.lastKey.code.toLong()).xor(longMask).xor(intMask.toLong()).xor(charMask.code.toLong()).toInt().toChar()
					CharCipherState.index++
				}
				return@synchronized String(dec)
			}.also {
				// The result is delivered through out[0], so out needs at least one slot.
				out[0] = it
			}
		}
	}
}
