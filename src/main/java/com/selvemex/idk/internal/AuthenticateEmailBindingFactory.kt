/*
 * Builds the view binding for the email authentication form by inflating its layout with no parent
 * and then looking up three child views in a fixed order: the continue button, the input group and
 * the text input layout. Each lookup runs only if the one before it succeeded. The binding is
 * returned only when all three are present; otherwise a NullPointerException names the view that
 * was missing.
 */
package com.selvemex.idk.internal

import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.inputs.DDYTextInputLayout
import com.selvemex.uicomponents.sdk.list.DDYListGroup

class AuthenticateEmailBindingFactory(
    private val inflater: LayoutInflater
) : Function0<ScrollFormBinding> {

    override fun invoke(): ScrollFormBinding {
        val idkFragmentAuthenticateInputEmail: View =
            inflater.inflate(R.layout.idk_fragment_authenticate_input_email, null, false)
        // The variable i always holds the ID of the last lookup tried, so the exception message
        // names the view that failed. For example, if the button is found but the group is not, i
        // is authenticate_email_input_group when the throw runs.
        var i = R.id.authenticate_email_continue_button
        val ddyButtonPrimary = ViewBindings.findChildViewById<View>(idkFragmentAuthenticateInputEmail, i) as DDYButtonPrimary?
        if (ddyButtonPrimary != null) {
            i = R.id.authenticate_email_input_group
            val ddyListGroup = ViewBindings.findChildViewById<View>(idkFragmentAuthenticateInputEmail, i) as DDYListGroup?
            if (ddyListGroup != null) {
                i = R.id.authenticate_email_input_layout
                val ddyTextInputLayout =
                     ViewBindings.findChildViewById<View>(idkFragmentAuthenticateInputEmail, i) as DDYTextInputLayout?
                if (ddyTextInputLayout != null) {
                    // The root view is cast to ScrollView, so a layout whose root is another type
                    // fails here with a ClassCastException rather than with the missing-view
                    // error.
                    return ScrollFormBinding(
                        idkFragmentAuthenticateInputEmail as ScrollView,
                        ddyButtonPrimary,
                        ddyTextInputLayout
                    )
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ${idkFragmentAuthenticateInputEmail.getResources().getResourceName(i)}")
    }
}
