/*
 * Builds the view binding for the remote-login authorization screen by hand: it inflates the
 * layout, finds each required child view by ID and packs them into an
 * AuthenticateSmartCardBinding2. requireChildView throws a NullPointerException naming the
 * resource when an ID is absent, so a layout that drops or renames a view fails on the first
 * invoke. The two bottom buttons are first wrapped in their own TwoButtonBinding, which becomes
 * one field of the outer binding. Each invoke inflates a fresh, detached view tree.
 */
package com.selvemex.idk.internal

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.views.smartcard.AuthenticateSmartCardItem
import com.selvemex.idk.workflow.remotelogin.base.AuthorizeRemoteLoginFragment
import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS
import com.selvemex.uicomponents.sdk.list.DDYListGroup
import com.selvemex.uicomponents.sdk.text.DDYTextView

// Looks up a child view like generated view bindings do: a missing view fails with its resource name.
internal fun <T : View> View.requireChildView(id: Int): T =
    ViewBindings.findChildViewById<T>(this, id)
        ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

internal class AuthorizeRemoteLoginBinder(private val fragment: AuthorizeRemoteLoginFragment) :
    () -> AuthenticateSmartCardBinding2 {
    override fun invoke(): AuthenticateSmartCardBinding2 {
        // With a null parent and attachToRoot false, the root is not attached anywhere; the caller
        // decides where the returned root view goes.
        val rootView: View = fragment.layoutInflater.inflate(R.layout.idk_fragment_authorize_remote_login, null, false)
        // The buttons are searched inside this nested container rather than from the root, so
        // their IDs only need to be found within it.
        val twoButtonOld: View = rootView.requireChildView(R.id.authorize_remote_login_buttons)
        val neutralButton: DDYButtonSecondary = twoButtonOld.requireChildView(R.id.bottom_layout_neutral_button)
        val positiveButton: DDYButtonPrimary = twoButtonOld.requireChildView(R.id.bottom_layout_positive_button)
        // The cast throws ClassCastException if the button container in the layout stops being a
        // ConstraintLayout.
        val twoButton: TwoButtonBinding = TwoButtonBinding(
            twoButtonOld as ConstraintLayout,
            neutralButton,
            positiveButton,
        )
        val description: DDYTextView = rootView.requireChildView(R.id.description)
        val divider: View = rootView.requireChildView(R.id.divider)
        val fetchSharableAttributesError: DDYWarningAlert =
            rootView.requireChildView(R.id.fetch_sharable_attributes_error)
        val lastUsedSmartCard: AuthenticateSmartCardItem = rootView.requireChildView(R.id.last_used_smart_card)
        // Must be present in the layout, but is not kept in the binding
        rootView.requireChildView<LinearLayout>(R.id.remote_login_container)
        val requesterLogo: ImageView = rootView.requireChildView(R.id.requester_logo)
        val requesterLogoContainer: FrameLayout = rootView.requireChildView(R.id.requester_logo_container)
        val retrySharableAttributesFetch: DDYTextLinkButtonS =
            rootView.requireChildView(R.id.retry_sharable_attributes_fetch)
        val sharableAttributeDetails: RecyclerView = rootView.requireChildView(R.id.shareable_attribute_details)
        val sharableAttributeDetailsContainer: DDYListGroup =
            rootView.requireChildView(R.id.shareable_attribute_details_container)
        // The root is cast to LinearLayout, which fails if the layout's root type changes. The
        // arguments are positional, so their order must follow the binding's constructor;
        // same-typed views placed in the wrong slot would not be caught by the compiler.
        return AuthenticateSmartCardBinding2(
            rootView as LinearLayout,
            twoButton,
            description,
            divider,
            fetchSharableAttributesError,
            lastUsedSmartCard,
            requesterLogo,
            requesterLogoContainer,
            retrySharableAttributesFetch,
            sharableAttributeDetails,
            sharableAttributeDetailsContainer,
        )
    }
}
