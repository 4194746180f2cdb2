/*
 * An event named nfc_manual_input_finished; the result passed to the constructor is stored under
 * the result key, and getResult reads it back.
 */
package com.pelmelin.core.events;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class NFCManualInputFinished extends ReadIDEvent {

    public static final String NAME = "nfc_manual_input_finished";

    public NFCManualInputFinished(@NonNull String result) {
        super(NAME);
        addAttribute("result", result);
    }

    @NonNull
    public String getResult() {
        return getAttribute("result");
    }
}
