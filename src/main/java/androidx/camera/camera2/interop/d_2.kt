package androidx.camera.camera2.interop

import app.allavo.verify.DeviceLocationErrorHandler

// R8-merged lambda holder of the app (not CameraX's), filed under this package by the decompiler.
// Kind 7 is the chip reader's callback handed to the verifier that VerifierLoader makes; the
// callback interface has no members, so the holder only keeps its owner.
public class d_2(@JvmField val c: Any, @JvmField val b: Int) : DeviceLocationErrorHandler
