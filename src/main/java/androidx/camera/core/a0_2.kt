package androidx.camera.core

import app.nfc.NfcReadFragment

// R8-merged lambda holder of the app (not CameraX's), filed under this package by the decompiler.
// Kind 10 is posted by the NFC read screen a while after a failed read: the error is taken away
// and the screen waits for the chip again.
public class a0_2(@JvmField val c: Any, @JvmField val b: Int) : Runnable {
   public override fun run() {
      when (b) {
         10 -> (c as NfcReadFragment).apply {
            if (binding != null) {
               showError(false)
               showInstruction(true)
               startReader()
            }
         }
      }
   }
}
