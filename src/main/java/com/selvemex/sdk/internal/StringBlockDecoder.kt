package com.selvemex.sdk.internal

/**
 * Holder of the shared state that the hidden-string code of the SDK's classes uses (locks, positions and scratch values).
 * It only holds what it is given: it decodes nothing (the hidden text was blanked).
 */
class StringBlockDecoder private constructor() {
    companion object {
        @JvmField var block: Int = 0
        @JvmField val lock = Any()
        @JvmField var position: Int = 0
        @JvmStatic fun unpack(key: Any?, chars: CharArray?, seed: Int): CharArray = CharArray(KEY_BLOCK_LENGTH)
        /** The key block the callers skip; the hidden text after it is not restored, so nothing follows. */
        private const val KEY_BLOCK_LENGTH = 4
    }
}
