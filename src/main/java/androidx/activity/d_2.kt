package androidx.activity

import app.nfc.NfcReadFragment

// R8-merged lambda holder of the app (not AndroidX's), filed under this package by the decompiler.
// Kind 3 is posted by the NFC read screen once a read has finished: after a short while a later
// finished read may be handled again.
public class d_2(@JvmField val c: Any, @JvmField val b: Int) : Runnable {
   public override fun run() {
      when (b) {
         3 -> (c as NfcReadFragment).startScheduled = false
      }
   }
}
