/*
 * An event named mrz_manual_input_clicked that adds no attributes of its own.
 */
package com.pelmelin.core.events;

import androidx.annotation.Keep;

@Keep
public class MRZManualInputClicked extends ReadIDEvent {

    public static final String NAME = "mrz_manual_input_clicked";

    public MRZManualInputClicked() {
        super(NAME);
    }
}
