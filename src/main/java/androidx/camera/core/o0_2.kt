package androidx.camera.core

import app.nfc.NfcReadFragment
import com.selvemex.R
import nfc.logging.MrtdReader

// R8-merged lambda holder of the app (not CameraX's), filed under this package by the decompiler.
// Kind 6 runs on the chip reader's serial executor before a read: it sends what was logged while
// the tag was found (tag technologies, device, library), so it is not lost if the read hangs.
// Kind 5 runs on the UI thread when the NFC read screen shows a failed read: the error text.
public class o0_2(@JvmField val c: Any, @JvmField val b: Int) : Runnable {
   public override fun run() {
      when (b) {
         5 -> (c as NfcReadFragment).binding?.nfcFragment?.tvError?.setText(R.string.readid_nfc_error)
         6 -> (c as MrtdReader).analyticsLogger.remoteLogger.send()
      }
   }
}
