package androidx.camera.core.impl

import android.app.Activity

// R8-merged lambda holder of the app (not CameraX's), filed under this package by the decompiler.
// Kind 5 is posted by MRTDManager when the reader library has expired: no read can start, so the
// hosting screen is closed.
public class f_2(@JvmField val c: Any, @JvmField val b: Int) : Runnable {
   public override fun run() {
      when (b) {
         5 -> {
            val activity = c as Activity
            if (!activity.isFinishing) {
               activity.finish()
            }
         }
      }
   }
}
