package com.selvemex.sdk.internal

/**
 * Holder of the shared state that the hidden-string code of the SDK's classes uses (locks, positions and scratch values).
 * It only holds what it is given: it decodes nothing (the hidden text was blanked).
 */
class ShiftDecoderState private constructor() {
    companion object {
        @JvmField var index: Int = 0
        @JvmField var current: Char = '\u0000'
        @JvmField var rotation: Int = 0
        @JvmField val lock = Any()
    }
}
