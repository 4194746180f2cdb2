/*
 * Syncs authenticators by delegating to the manager and returning its list of SmartCard objects. A
 * companion decode routine runs under LongCipherState's lock and fills a buffer from
 * prepareBuffer. It treats the buffer's first four characters as key characters. It returns the
 * rest, each xored with one of them and a position-scaled constant.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

private class AuthenticatorSync(
	private val m: SmartCardManager
) {
	
	suspend fun sync(): List<SmartCard> {
		return m.syncAuthenticators()
	}
	
	private companion object {
		private val longKey = -1062882704374960958L
		
		// Decodes an obfuscated string and stores the result in out[0].
		private fun decode(data: String, seed: Int, out: kotlin.Array<kotlin.Any?>) {
			val str = data.toCharArray()
			synchronized(LongCipherState.lock) {
				val decryption_buffer = LongCipherState.prepareBuffer(longKey, str, seed)
				
				// Positions 0 to 3 are only read as key characters; decoding starts at 4, where
				// offset counts from zero.
				LongCipherState.index = 4
				while (LongCipherState.index < decryption_buffer.count()) {
					LongCipherState.offset = LongCipherState.index - 4
					// The product offset times longKey wraps silently on overflow; only the low 16
					// bits survive toInt().toChar().
					decryption_buffer[LongCipherState.index] = decryption_buffer[LongCipherState.index]!!.code.toLong()
						.xor(decryption_buffer[LongCipherState.index % 4]!!.code.toLong())
						.xor(LongCipherState.offset.toLong() * longKey)
						.toInt()
						.toChar()
					
					LongCipherState.index += 1
				}
				
				// The four-character key prefix is dropped from the returned string.
				return@synchronized String(decryption_buffer, 4, decryption_buffer.size - 4)
			}.also {
				out[0] = it
			}
		}
	}
}
