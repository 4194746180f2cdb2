package com.pelmelin.core.configuration;

import androidx.annotation.Keep;

/**
 * Each level includes everything in the level before it, so the frame count goes 2, 3, 4 from LOW
 * to HIGH.
 */
@Keep
public enum Diligence {
    /**
     * Low diligence, including sanity checking MRZ fields and the processing of two image frames.
     */
    LOW,
    /**
     * Medium diligence, including, in addition to low diligence, the processing of a third image frame.
     */
    MEDIUM,
    /**
     * High diligence, including, in addition to medium diligence, the processing of a fourth image frame.
     */
    HIGH
}
