package com.selvemex.sdk.internal

/**
 * Holder of the shared state that the hidden-string code of the SDK's classes uses (locks, positions and scratch values).
 * It only holds what it is given: it decodes nothing (the hidden text was blanked).
 */
class PlayfairDecoderState private constructor() {
    companion object {
        @JvmField var index: Int = 0
        @JvmField var first: Char = '\u0000'
        @JvmField var second: Char = '\u0000'
        @JvmField var firstRow: Int = 0
        @JvmField var firstColumn: Int = 0
        @JvmField var secondRow: Int = 0
        @JvmField var secondColumn: Int = 0
        @JvmField val lock = Any()
    }
}
