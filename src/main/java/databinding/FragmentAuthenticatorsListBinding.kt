/*
 * Binds the authenticators list: a fragment container, an empty-state group with its add and
 * register items, and the one-time-code button with its group. inflate builds the layout and bind
 * resolves all six children by id, failing on the first one missing. The constructor is public, so
 * a binding can also be built from views without bind's lookups.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.selvemex.R
import com.selvemex.uicomponents.sdk.list.DDYListGroup
import com.selvemex.uicomponents.sdk.list.DDYListItem

/**
 * View binding of layout/fragment_authenticators_list.xml.
 */
class FragmentAuthenticatorsListBinding constructor(
    private val rootView: NestedScrollView,
    val authenticatorsAddFirstAuthenticator: DDYListItem,
    val authenticatorsContainer: FragmentContainerView,
    val authenticatorsEmptyView: DDYListGroup,
    val authenticatorsRegisterNewAccount: DDYListItem,
    val totpListButton: DDYListItem,
    val totpListButtonContainer: DDYListGroup
) : ViewBinding {

    override fun getRoot(): NestedScrollView = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FragmentAuthenticatorsListBinding {
            // Inflates without attaching, then attaches only when asked and a parent exists.
            val root = inflater.inflate(R.layout.fragment_authenticators_list, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): FragmentAuthenticatorsListBinding {
            // Any absent id stops binding with a NullPointerException naming the resource.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The six lookups follow the constructor's parameter order, and the root must be a
            // NestedScrollView.
            return FragmentAuthenticatorsListBinding(view as NestedScrollView, find(R.id.authenticators_add_first_authenticator), find(R.id.authenticators_container), find(R.id.authenticators_empty_view), find(R.id.authenticators_register_new_account), find(R.id.totp_list_button), find(R.id.totp_list_button_container))
        }
    }
}
