/*
 * An event named mrz_process_started that adds no attributes of its own.
 */
package com.pelmelin.core.events;

import androidx.annotation.Keep;

@Keep
public class MRZProcessStarted extends ReadIDEvent {

    public static final String NAME = "mrz_process_started";

    public MRZProcessStarted() {
        super(NAME);
    }
}
