/*
 * An event named mrz_manual_input_started that adds no attributes of its own.
 */
package com.pelmelin.core.events;

import androidx.annotation.Keep;

@Keep
public class MRZManualInputStarted extends ReadIDEvent {

    public static final String NAME = "mrz_manual_input_started";

    public MRZManualInputStarted() {
        super(NAME);
    }
}
