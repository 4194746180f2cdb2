/*
 * An event named mrz_result_started that adds no attributes of its own.
 */
package com.pelmelin.core.events;

import androidx.annotation.Keep;

@Keep
public class MRZResultStarted extends ReadIDEvent {

    public static final String NAME = "mrz_result_started";

    public MRZResultStarted() {
        super(NAME);
    }
}
