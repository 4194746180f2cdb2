/*
 * Looks up six child views by ID in a freshly inflated layout, in a fixed order inside a run
 * block, and builds the binding only if all six are found. Each step stores its ID in id before
 * searching, so an early null exit leaves id holding the view that was not found. The check after
 * the block turns that ID into the exception message.
 */
package app.authenticators.callbacks

import android.view.LayoutInflater
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBindings
import com.selvemex.R
import com.selvemex.uicomponents.sdk.list.DDYListGroup
import com.selvemex.uicomponents.sdk.list.DDYListItem
import databinding.FragmentAuthenticatorsListBinding

/**
 * Inflates the authenticators list layout and binds its child views,
 * failing with the resource name of the first missing view.
 */
internal class AuthenticatorsBindingFactory(
    private val inflater: LayoutInflater
) : () -> FragmentAuthenticatorsListBinding {
    override fun invoke(): FragmentAuthenticatorsListBinding {
        // With a null parent and attachToRoot false, the root comes back detached, for the caller
        // to attach.
        val root = inflater.inflate(R.layout.fragment_authenticators_list, null, false)
        var id: Int
        val binding = run {
            id = R.id.authenticators_add_first_authenticator
            val authenticatorsAddFirstAuthenticator: DDYListItem? = ViewBindings.findChildViewById(root, id)
            if (authenticatorsAddFirstAuthenticator == null) {
                // return@run leaves only the run block, so invoke goes on to the null check below
                // instead of returning.
                return@run null
            }
            id = R.id.authenticators_container
            val authenticatorsContainer: FragmentContainerView? = ViewBindings.findChildViewById(root, id)
            if (authenticatorsContainer == null) {
                return@run null
            }
            id = R.id.authenticators_empty_view
            val authenticatorsEmptyView: DDYListGroup? = ViewBindings.findChildViewById(root, id)
            if (authenticatorsEmptyView == null) {
                return@run null
            }
            id = R.id.authenticators_register_new_account
            val authenticatorsRegisterNewAccount: DDYListItem? =
                ViewBindings.findChildViewById(root, id)
            if (authenticatorsRegisterNewAccount == null) {
                return@run null
            }
            id = R.id.totp_list_button
            val totpListButton: DDYListItem? = ViewBindings.findChildViewById(root, id)
            if (totpListButton == null) {
                return@run null
            }
            id = R.id.totp_list_button_container
            val totpListButtonContainer: DDYListGroup? =
                ViewBindings.findChildViewById(root, id)
            if (totpListButtonContainer == null) {
                return@run null
            }
            // The cast requires the layout's root element to be a NestedScrollView, or it throws a
            // ClassCastException.
            FragmentAuthenticatorsListBinding(
                root as NestedScrollView,
                authenticatorsAddFirstAuthenticator,
                authenticatorsContainer,
                authenticatorsEmptyView,
                authenticatorsRegisterNewAccount,
                totpListButton,
                totpListButtonContainer
            )
        }
        if (binding == null) {
            // Example: if totp_list_button is absent, id still holds R.id.totp_list_button and the
            // message names that resource.
            val missingId = root.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        return binding
    }
}
