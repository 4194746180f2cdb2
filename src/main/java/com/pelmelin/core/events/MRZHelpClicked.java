/*
 * An event named mrz_help_clicked that adds no attributes of its own.
 */
package com.pelmelin.core.events;

import androidx.annotation.Keep;

@Keep
public class MRZHelpClicked extends ReadIDEvent {

    public static final String NAME = "mrz_help_clicked";

    public MRZHelpClicked() {
        super(NAME);
    }
}
