/*
 * An event named mrz_help_finished; the result passed to the constructor is stored under the
 * result key, and getResult reads it back.
 */
package com.pelmelin.core.events;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class MRZHelpFinished extends ReadIDEvent {

    public static final String NAME = "mrz_help_finished";

    public MRZHelpFinished(@NonNull String result) {
        super(NAME);
        this.addAttribute("result", result);
    }

    @NonNull
    public String  getResult() {
        return getAttribute("result");
    }
}
