package com.pelmelin.core.fragments

import android.content.DialogInterface
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.results.FailureReason

// R8-merged lambda holder of the app, filed under this package by the decompiler.
// Kind 1 is the cancel button of a screen's error dialog: the flow ends with the failure the
// screen recorded before it showed the dialog.
public class h_2(@JvmField val c: ScreenFragment, @JvmField val b: Int) : DialogInterface.OnClickListener {
   public override fun onClick(dialog: DialogInterface?, which: Int) {
      when (b) {
         1 -> {
            c.trackFragmentCancelledEvent()
            c.cancelWithFailure(ReadIDData.failure?.failureReason ?: FailureReason.USER_CANCELLED)
         }
      }
   }
}
