/*
 * Wraps one of eight UI or lifecycle actions as a Runnable so it can be posted and run later. b
 * selects the action, and c is cast to the type that action needs, which throws ClassCastException
 * if the two do not match.
 */
package androidx.camera.core.processing

import android.app.Activity
import camera.PreviewController
import com.selvemex.idk.internal.fadeIn
import com.selvemex.idk.workflow.camera.ui.CameraPreviewView
import com.selvemex.idk.workflow.smartcard.biometric.SmartCardBiometricActivationViewModel
import com.pelmelin.nfc.components.InstructionCarousel
import dropdown.RefreshableHandler
import nl.galtatia.nfcjmrtd.MRTDManager

// Runs one of several deferred actions on [c], chosen by [b].
public class b_2(@JvmField val c: Any, @JvmField val b: Int) : Runnable {
   public override fun run() {
      // Any b outside 0 to 6, including negative values, falls through to the preview overlay
      // branch.
      when(b) {
         0 -> (c as DefaultSurfaceProcessor).release()
         1 -> (c as CameraPreviewView).fadeIn(duration = 300L)
         2 -> (c as SmartCardBiometricActivationViewModel).timeoutRunnable.run()
         3 -> {
            val handler = c as RefreshableHandler
            // The icon update and the stored lastPopupShowing use the same single reading of
            // isPopupShowing.
            val popupShowing = handler.dropdownView.isPopupShowing
            handler.updateIconState(popupShowing)
            handler.lastPopupShowing = popupShowing
         }
         4 -> (c as com.google.android.material.timepicker.a).f()
         5 -> {
            val carousel = c as InstructionCarousel
            val adapter = carousel.adapter
            // Nothing happens while the carousel has no adapter. Otherwise the adapter's
            // selection, its redraw and the pager page are all set to currentPosition.
            if (adapter != null) {
               adapter.selectedPosition = carousel.currentPosition
               adapter.notifyDataSetChanged()
               carousel.binding.vpCarousel.setCurrentItem(carousel.currentPosition)
            }
         }
         6 -> {
            val activity = c as Activity
            // A RuntimeException from disabling foreground dispatch is swallowed, so this branch
            // never throws it out of run.
            try {
               MRTDManager.disableForegroundDispatcher(activity)
            } catch (e: RuntimeException) {
               // Failures are ignored.
            }
         }
         else -> {
            val controller = c as PreviewController
            val overlay = controller.overlay
            // active is set before invalidate so that the requested redraw sees the overlay as
            // active.
            overlay.active = true
            overlay.invalidate()
         }
      }

   }
}
