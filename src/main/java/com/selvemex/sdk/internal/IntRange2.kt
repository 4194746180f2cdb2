/*
 * Immutable holder for two Int values, named first and second.
 */
package com.selvemex.sdk.internal

class IntRange2(
        public val first: Int,
        public val second: Int
)
