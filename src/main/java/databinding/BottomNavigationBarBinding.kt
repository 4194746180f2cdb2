/*
 * Binds the bottom bar of three entries, each a layout with an icon and a label. Its layout is a
 * merge, so inflate puts its children straight into the given parent, and the binding's root is
 * that parent, not a view of its own. bind then finds all nine children under it by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.selvemex.R
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.text.DDYTextView

/**
 * View binding of layout/bottom_navigation_bar.xml, a merge layout inflated into its parent.
 */
class BottomNavigationBarBinding private constructor(
    private val rootView: ViewGroup,
    val authenticatorsLayout: LinearLayout,
    val authenticatorsIconView: DDYFontIconTextView,
    val authenticatorsTextView: DDYTextView,
    val scanQrLayout: LinearLayout,
    val scanQrIconView: DDYFontIconTextView,
    val scanQrTextView: DDYTextView,
    val moreLayout: LinearLayout,
    val moreIconView: DDYFontIconTextView,
    val moreTextView: DDYTextView
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): BottomNavigationBarBinding {
            // With a non-null parent, this two-argument inflate attaches the merged children to
            // the parent directly.
            inflater.inflate(R.layout.bottom_navigation_bar, parent)
            // Binds to the parent, since a merge layout has no root view of its own.
            return bind(parent)
        }

        @JvmStatic
        fun bind(view: View): BottomNavigationBarBinding {
            // Looks up ids under the given view and throws with the missing resource name on the
            // first absent one.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Needs a ViewGroup: the root is the parent that received the merged children.
            return BottomNavigationBarBinding(
                view as ViewGroup,
                find(R.id.authenticators_layout), find(R.id.authenticators_icon_view), find(R.id.authenticators_text_view),
                find(R.id.scan_qr_layout), find(R.id.scan_qr_icon_view), find(R.id.scan_qr_text_view),
                find(R.id.more_layout), find(R.id.more_icon_view), find(R.id.more_text_view)
            )
        }
    }
}
