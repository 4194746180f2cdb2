/*
 * Binds the acknowledgments screen: inflate builds the view tree from XML and hands it to bind.
 * bind looks up the list group by id and casts the root to a scroll view, so every caller gets
 * typed views from one lookup.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.selvemex.R
import com.selvemex.uicomponents.sdk.list.DDYListGroup

/**
 * View binding of layout/fragment_acknowledgments.xml.
 */
class AcknowledgmentsBinding private constructor(
    private val rootView: NestedScrollView,
    val acknowledgementOverview: DDYListGroup
) : ViewBinding {

    override fun getRoot(): NestedScrollView = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): AcknowledgmentsBinding {
            // Passes false so the parent only supplies layout params here. Attaching happens
            // below, and a null parent with attachToParent true adds nothing.
            val root = inflater.inflate(R.layout.fragment_acknowledgments, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): AcknowledgmentsBinding {
            // Local lookup helper whose view type is inferred from the constructor parameter. A
            // missing id fails with the resource name in the message.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Throws ClassCastException if the layout's root is not a NestedScrollView.
            return AcknowledgmentsBinding(view as NestedScrollView, find(R.id.acknowledgement_overview))
        }
    }
}
