package com.selvemex.idk.workflow.smartcard.smartcardcreation.pin

import android.os.Parcelable
import androidx.annotation.StringRes
import com.selvemex.idk.internal.DialogContent

/**
 * The texts of one PIN screen (first entry or confirmation) and the dialog each failure opens;
 * a failure without an entry sends the fragment back.
 */
internal abstract class PinCreationMessage(
    @StringRes val actionBarTitleId: Int,
    @StringRes val messageRes: Int,
    @StringRes val buttonRes: Int,
    val errors: Map<PinEvent.PinFailure, DialogContent>,
) : Parcelable
