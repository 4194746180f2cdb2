/*
 * Stores a touch-point offset as two fixed fractions of the main image size.
 */
package com.pelmelin.core.animations

class FixedTouchPointLocation(
    override val offsetXPercentage: Float,
    override val offsetYPercentage: Float
) : TouchPointLocation
