package androidx.camera.core

import app.nfc.NfcReadFragment
import com.pelmelin.core.animations.AnimationView

// R8-merged lambda holder of the app (not CameraX's), filed under this package by the decompiler.
// The NFC instruction animation has played its rounds: while it is the page shown, the screen
// moves on to the reader.
public class z0_2(@JvmField val c: NfcReadFragment) : AnimationView.Listener {
   public override fun onAnimationFinished() {
      if (c.binding?.vsAnimation?.displayedChild == 0) {
         c.trackFragmentAutoSucceededEvent()
         c.switchScreen(1, true)
      }
   }
}
