/*
 * An event named nfc_manual_input_started that adds no attributes of its own.
 */
package com.pelmelin.core.events;

import androidx.annotation.Keep;

@Keep
public class NFCManualInputStarted extends ReadIDEvent {

    public static final String NAME = "nfc_manual_input_started";

    public NFCManualInputStarted() {
        super(NAME);
    }
}
