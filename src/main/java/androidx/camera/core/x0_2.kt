package androidx.camera.core

import app.clientserver.SessionManager
import app.common.ErrorCallback

// R8-merged lambda holder of the app (not CameraX's), filed under this package by the decompiler.
// The error side of a request to the reader's server: the error goes to the caller's handler
// through the session manager, on the main thread.
public class x0_2(@JvmField val c: SessionManager, @JvmField val b: ErrorCallback) : ErrorCallback {
   public override fun onError(e: Throwable) {
      c.postError(b, e)
   }
}
