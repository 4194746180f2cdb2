package androidx.camera.core.processing

import android.app.Activity
import nl.galtatia.nfcjmrtd.MRTDManager

// Runs the deferred action chosen by [b] on [c]; kind 6 (NFC dispatch off) is the one the app posts.
// The other kinds were library lambdas (CameraX, material) the served libraries carry themselves, or
// screen steps no longer in the tree.
public class b_2(@JvmField val c: Any, @JvmField val b: Int) : Runnable {
   public override fun run() {
      when(b) {
         6 -> {
            val activity = c as Activity
            // A RuntimeException from disabling dispatch is swallowed, so this runnable never
            // throws from here.
            try {
               MRTDManager.disableForegroundDispatcher(activity)
            } catch (e: RuntimeException) {
               // Failures are ignored.
            }
         }
      }

   }
}
