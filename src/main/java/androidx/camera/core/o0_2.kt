package androidx.camera.core

import nfc.logging.MrtdReader

// R8-merged lambda holder of the app (not CameraX's), filed under this package by the decompiler.
// Kind 6 runs on the chip reader's serial executor before a read: it sends what was logged while
// the tag was found (tag technologies, device, library), so it is not lost if the read hangs.
public class o0_2(@JvmField val c: Any, @JvmField val b: Int) : Runnable {
   public override fun run() {
      when (b) {
         6 -> (c as MrtdReader).analyticsLogger.remoteLogger.send()
      }
   }
}
