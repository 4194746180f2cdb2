package com.selvemex.sdk.internal

/**
 * Holder of the shared state that the hidden-string code of the SDK's classes uses (locks, positions and scratch values).
 * It only holds what it is given: it decodes nothing (the hidden text was blanked).
 */
class EvidenceProvider private constructor() {
    companion object {
        @JvmField var cursor: Int = 0
        @JvmField var decodeIndex: Int = 0
        @JvmField val decodeLock = Any()
        @JvmField var index: Int = 0
        @JvmField val lock = Any()
    }

    object ReadId {
        @JvmField var decodeIndex: Int = 0
        @JvmField val decodeLock = Any()
        @JvmField var decryptIndex: Int = 0
        @JvmField val decryptLock = Any()
        @JvmField var index: Int = 0
        @JvmField val lock = Any()
    }

    object Unknown {
        @JvmField var charCount: Int = 0
        @JvmField var count: Int = 0
        @JvmField var counter: Int = 0
        @JvmField var current: Char = '\u0000'
        @JvmField var currentChar: Char = '\u0000'
        @JvmField var decodeIndex: Int = 0
        @JvmField val decodeLock = Any()
        @JvmField var decodedCount: Int = 0
        @JvmField var index: Int = 0
        @JvmField var iteration: Int = 0
        @JvmField val lock = Any()
        @JvmField var nextChar: Char = '\u0000'
        @JvmField var offset: Char = '\u0000'
        @JvmField var position: Int = 0
        @JvmField var previous: Char = '\u0000'
        @JvmField var previousChar: Char = '\u0000'
        @JvmField val unknownIndex = Any()
    }
}
