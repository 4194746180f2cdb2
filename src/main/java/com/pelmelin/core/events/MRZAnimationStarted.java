/*
 * An event named mrz_animation_started; its constructor adds no attributes of its own.
 */
package com.pelmelin.core.events;

import androidx.annotation.Keep;

@Keep
public class MRZAnimationStarted extends ReadIDEvent {

    public static final String NAME = "mrz_animation_started";

    public MRZAnimationStarted() {
        super(NAME);
    }
}
