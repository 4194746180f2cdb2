/*
 * An event named mrz_process_finished; its constructor adds no attributes of its own.
 */
package com.pelmelin.core.events;

import androidx.annotation.Keep;

@Keep
public class MRZProcessFinished extends ReadIDEvent {

    public static final String NAME = "mrz_process_finished";

    public MRZProcessFinished() {
        super(NAME);
    }
}
