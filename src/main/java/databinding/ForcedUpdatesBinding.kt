/*
 * Binds the forced-update screen: its description text, store icon and update button under a
 * LinearLayout root. inflate builds the layout and passes the root to bind, which throws on the
 * first absent id. Callers can only get a binding with every view present.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.selvemex.R
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.text.DDYTextView

/**
 * View binding of layout/activity_forced_updates.xml.
 */
class ForcedUpdatesBinding private constructor(
    private val rootView: LinearLayout,
    val description: DDYTextView,
    val storeIcon: DDYFontIconTextView,
    val updateButton: DDYButtonPrimary
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ForcedUpdatesBinding {
            // The parent, if any, only lends layout params during inflation. Attaching waits for
            // attachToParent, and a null parent skips it.
            val root = inflater.inflate(R.layout.activity_forced_updates, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): ForcedUpdatesBinding {
            // The return type is inferred per call from the constructor parameter it feeds.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The root must be a LinearLayout, or the cast throws.
            return ForcedUpdatesBinding(view as LinearLayout, find(R.id.description), find(R.id.store_icon), find(R.id.update_button))
        }
    }
}
