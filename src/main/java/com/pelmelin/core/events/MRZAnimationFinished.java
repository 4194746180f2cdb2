/*
 * An event named mrz_animation_finished that holds a required result attribute and an optional
 * method attribute, which are read back through getResult and getMethod.
 */
package com.pelmelin.core.events;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Keep
public class MRZAnimationFinished extends ReadIDEvent {

    public static final String NAME = "mrz_animation_finished";

    public MRZAnimationFinished(@NonNull String result) {
        this(result, null);
    }

    public MRZAnimationFinished(@NonNull String result, @Nullable String method) {
        super(NAME);
        this.addAttribute("result", result);

        // The method key is added only when a method is given, so after the one-argument
        // constructor getMethod reads a key that was never set.
        if (method != null) {
            this.addAttribute("method", method);
        }
    }

    @Nullable
    public String getMethod() {
        return getAttribute("method");
    }

    @NonNull
    public String getResult() {
        return getAttribute("result");
    }
}
