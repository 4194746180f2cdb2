package com.selvemex.idk.internal

import android.content.Context
import android.view.View
import app.button.LoadingButtonLayout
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
