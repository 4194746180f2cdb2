package androidx.camera.camera2.interop

import android.view.View
import app.nfc.NfcReadFragment

// R8-merged lambda holder of the app (not CameraX's), filed under this package by the decompiler.
// Kind 2 runs on the UI thread when the NFC read screen waits for its session or read request:
// the reader's progress bar turns while it waits.
public class b_2(@JvmField val b: Int, @JvmField val c: Any, @JvmField val d: Boolean) : Runnable {
   public override fun run() {
      when (b) {
         2 -> (c as NfcReadFragment).binding?.nfcFragment?.pbReadProgress?.apply {
            if (d) {
               isIndeterminate = true
               visibility = View.VISIBLE
            } else {
               visibility = View.INVISIBLE
            }
         }
      }
   }
}
