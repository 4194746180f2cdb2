/*
 * An event named mrz_manual_input_finished; the result passed to the constructor is stored under
 * the result key, and getResult reads it back.
 */
package com.pelmelin.core.events;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class MRZManualInputFinished extends ReadIDEvent {

    public static final String NAME = "mrz_manual_input_finished";

    public MRZManualInputFinished(@NonNull String result) {
        super(NAME);
        this.addAttribute("result", result);
    }

    @NonNull
    public String getResult() {
        return getAttribute("result");
    }
}
