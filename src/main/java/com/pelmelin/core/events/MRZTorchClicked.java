/*
 * An event named mrz_torch_clicked that adds no attributes of its own.
 */
package com.pelmelin.core.events;

import androidx.annotation.Keep;

@Keep
public class MRZTorchClicked extends ReadIDEvent {

    public static final String NAME = "mrz_torch_clicked";

    public MRZTorchClicked() {
        super(NAME);
    }
}
