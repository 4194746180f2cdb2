/*
 * Binds the acknowledgment item layout. inflate builds the view tree, and bind finds its
 * DDYListItem by id, throwing a NullPointerException that names the id when it is absent.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.selvemex.R
import com.selvemex.uicomponents.sdk.list.DDYListItem

/**
 * View binding of layout/item_acknowledgment.xml.
 */
class ScriptSet private constructor(
    private val rootView: FrameLayout,
    val listItem: DDYListItem
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ScriptSet {
            // The parent only supplies layout params. The view is attached by hand, and only when
            // a parent is given.
            val root = inflater.inflate(R.layout.item_acknowledgment, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): ScriptSet {
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The root must be a FrameLayout, or the cast throws.
            return ScriptSet(view as FrameLayout, find(R.id.list_item))
        }
    }
}
