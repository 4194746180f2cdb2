/*
 * Inflates or wraps the more screen's layout and holds its nine list views, each found once by id.
 * inflate builds the view tree without attaching it, adds it to the parent only when asked, and
 * then hands the root to bind. bind looks up every view and fails on the first one that is absent.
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
import com.selvemex.uicomponents.sdk.list.DDYListItem

/**
 * View binding of layout/fragment_more.xml.
 */
class MoreBinding private constructor(
    private val rootView: NestedScrollView,
    val accountItem: DDYListItem,
    val appStoreItem: DDYListItem,
    val helpItem: DDYListItem,
    val privacyItem: DDYListItem,
    val profileGroup: DDYListGroup,
    val profileItem: DDYListItem,
    val smartCardItem: DDYListItem,
    val termsConditionsItem: DDYListItem,
    val versionItem: DDYListItem
) : ViewBinding {

    override fun getRoot(): NestedScrollView = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): MoreBinding {
            // Passing parent with false still lets the inflater build the root's layout params for
            // that parent's type, while attaching is left to the next step.
            val root = inflater.inflate(R.layout.fragment_more, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): MoreBinding {
            // find searches the views under view, not view itself, and its message names the
            // missing id, e.g. package:id/help_item.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The arguments are looked up left to right, so a layout missing several ids reports
            // the account item first; the cast throws when the root is not a NestedScrollView.
            return MoreBinding(view as NestedScrollView, find(R.id.account_item), find(R.id.app_store_item), find(R.id.help_item), find(R.id.privacy_item), find(R.id.profile_group), find(R.id.profile_item), find(R.id.smart_card_item), find(R.id.terms_conditions_item), find(R.id.version_item))
        }
    }
}
