package androidx.camera.core.impl

import android.app.Activity
import app.nfc.NfcReadFragment
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.utils.ReflectionUtils

// R8-merged lambda holder of the app (not CameraX's), filed under this package by the decompiler.
// Kind 5 is posted by MRTDManager when the reader library has expired: no read can start, so the
// hosting screen is closed. Kind 4 is posted by the NFC read screen once "chip read" has been
// shown: the flow goes on to the NFC result screen, or ends with its result when the flow shows none.
public class f_2(@JvmField val c: Any, @JvmField val b: Int) : Runnable {
   public override fun run() {
      when (b) {
         4 -> {
            val fragment = c as NfcReadFragment
            val flow = ReadIDData.flow
            fragment.trackFragmentSucceededEvent()
            if (flow is NFCFlowInterface && flow.shouldShowNFCResult) {
               fragment.nextTo(ReflectionUtils.getFragmentClass(ReflectionUtils.NFC.NFC_RESULT))
            } else {
               fragment.nextTo(Finish::class.java)
            }
         }
         5 -> {
            val activity = c as Activity
            if (!activity.isFinishing) {
               activity.finish()
            }
         }
      }
   }
}
