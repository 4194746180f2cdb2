/*
 * Wraps the QR scan layout: a FrameLayout holding a FragmentContainerView for a scanner fragment.
 * inflate builds it, adds it to parent when asked, then bind checks the container.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.selvemex.R

/**
 * View binding of layout/fragment_scan_qr.xml.
 */
class ScanQrBinding private constructor(
    private val rootView: FrameLayout,
    val scannerContainer: FragmentContainerView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ScanQrBinding {
            val root = inflater.inflate(R.layout.fragment_scan_qr, parent, false)
            if (attachToParent) {
                // With a null parent nothing is added, even when attachToParent is true; the root
                // is still bound and returned.
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): ScanQrBinding {
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // A root of any type other than FrameLayout makes the cast throw.
            return ScanQrBinding(view as FrameLayout, find(R.id.scanner_container))
        }
    }
}
