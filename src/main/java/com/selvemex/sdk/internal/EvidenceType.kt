package com.selvemex.sdk.internal

/**
 * Holder of the shared state that the hidden-string code of the SDK's classes uses (locks, positions and scratch values).
 * It only holds what it is given: it decodes nothing (the hidden text was blanked).
 */
class EvidenceType private constructor() {
    companion object {
        @JvmField val cipherLock = Any()
        @JvmField val decodeLock = Any()
        @JvmField var index: Int = 0
        @JvmField val lock = Any()
        @JvmField var v0: Int = 0
        @JvmField var v1: Int = 0
        @JvmStatic fun feistel(value: Int): Int = 0
        @JvmStatic fun mix(keys: IntArray) {}
        @JvmStatic fun mixBlock(value: Int): Int = 0
        @JvmStatic fun prepareKeys(keys: IntArray) {}
        @JvmStatic fun shuffleKey(keys: IntArray) {}
        @JvmStatic fun transform(value: Int): Int = 0
    }
}
