package com.selvemex.idk.internal

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import app.button.LoadingButtonLayout
import app.ui.linkbutton.LinkButtonView
import app.dispatch.ContactClickListener
import com.selvemex.idk.R
import com.selvemex.sdk.SelvemexSDK

/**
 * Sets up the button as a 'contact customer service' button.
 * A click of the button shows a loading animation
 * and starts loading the external links from the SDK.
 */
internal fun LoadingButtonLayout.setupAsContactCustomerService(context: Context, onCompletion: () -> Unit) {
    text = context.getString(R.string.common_contact_customer_service)
    // Clicks go to ContactClickListener with this button and onCompletion.
    setOnClickListener(ContactClickListener(context, this, onCompletion))

}

internal fun onContactCustomerServiceClick(loadingButton: LoadingButtonLayout, onCompletion: () -> Unit, context: Context, view: View) {
    // Loading starts before the links are fetched. The link opener and the error handler both get
    // the button and onCompletion.
    loadingButton.startLoading()
    SelvemexSDK.getInstance().fetchExternalLinks(
        ExternalLinkOpener(context, loadingButton, onCompletion),
        SdkErrorHandler(context, loadingButton, onCompletion)
    )
}

/**
 * The screens that build the contact button themselves pass it in: the same setup as the
 * extension above.
 */
internal fun setupAsContactCustomerService(context: Context, button: LoadingButtonLayout, onCompletion: () -> Unit) =
    button.setupAsContactCustomerService(context, onCompletion)

/**
 * A text link as the contact button (the notification hash screen): a click loads the external
 * links and opens the help page, as the loading buttons do, without a loading state.
 */
internal fun setupAsContactCustomerService(context: Context, linkButton: LinkButtonView) {
    linkButton.text = context.getString(R.string.common_contact_customer_service)
    linkButton.setOnClickListener {
        SelvemexSDK.getInstance().fetchExternalLinks(
            { externalLinks ->
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("${externalLinks.frequentlyAskedQuestions}"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            },
            { }
        )
    }
}
