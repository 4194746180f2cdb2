package com.pelmelin.core.animations

/**
 * Where an animated object's touch point (its NFC antenna) sits, as fractions of the main image
 * width and height measured from the image centre.
 */
interface TouchPointLocation {
    val offsetXPercentage: Float
    val offsetYPercentage: Float
}
