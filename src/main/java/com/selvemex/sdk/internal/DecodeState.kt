package com.selvemex.sdk.internal

/**
 * Holder of the shared state that the hidden-string code of the SDK's classes uses (locks, positions and scratch values).
 * It only holds what it is given: it decodes nothing (the hidden text was blanked).
 */
class DecodeState private constructor() {
    companion object {
        @JvmField var decodeIndex: Int = 0
        @JvmField var decodeKey: Int = 0
        @JvmField val decodeLock = Any()
        @JvmField var firstChar: Char = '\u0000'
        @JvmField var firstColumn: Int = 0
        @JvmField var firstRow: Int = 0
        @JvmField var index: Int = 0
        @JvmField val lock = Any()
        @JvmField var secondChar: Char = '\u0000'
        @JvmField var secondColumn: Int = 0
        @JvmField var secondRow: Int = 0
    }
}
