package com.selvemex.sdk.internal

/**
 * Holder of the shared state that the hidden-string code of the SDK's classes uses (locks, positions and scratch values).
 * It only holds what it is given: it decodes nothing (the hidden text was blanked).
 */
class EvidenceMethod private constructor() {
    companion object {
        @JvmField var cipherIndex: Int = 0
        @JvmField val cipherLock = Any()
        @JvmField var cipherState: Int = 0
        @JvmField var current: Char = '\u0000'
        @JvmField var decodeChar: Char = '\u0000'
        @JvmField var decodeIndex: Int = 0
        @JvmField val decodeLock = Any()
        @JvmField var decodeOffset: Int = 0
        @JvmField var decodeState: Char = '\u0000'
        @JvmField var decodeValue: Char = '\u0000'
        @JvmField var index: Int = 0
        @JvmField var lastValue: Char = '\u0000'
        @JvmField val lock = Any()
        @JvmField var offset: Int = 0
        @JvmField var position: Int = 0
        @JvmField var state: Int = 0
        @JvmStatic fun decodeChars(key: Any?, chars: CharArray?, seed: Int): CharArray = CharArray(KEY_BLOCK_LENGTH)
        @JvmStatic fun initChars(key: Any?, chars: CharArray?, seed: Int): CharArray = CharArray(KEY_BLOCK_LENGTH)
        @JvmStatic fun initCipherChars(key: Any?, chars: CharArray?, seed: Int): CharArray = CharArray(KEY_BLOCK_LENGTH)
        /** The key block the callers skip; the hidden text after it is not restored, so nothing follows. */
        private const val KEY_BLOCK_LENGTH = 4
    }
}
