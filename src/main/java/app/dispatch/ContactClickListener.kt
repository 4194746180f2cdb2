package app.dispatch

import android.content.Context
import android.view.View
import app.button.LoadingButtonLayout
import com.selvemex.idk.internal.onContactCustomerServiceClick

/**
 * The 'contact customer service' button's click: loads the external links and opens the customer
 * service one (see onContactCustomerServiceClick).
 */
class ContactClickListener(
    private val context: Context,
    private val loadingButton: LoadingButtonLayout,
    private val onCompletion: () -> Unit
) : View.OnClickListener {

    override fun onClick(view: View) {
        onContactCustomerServiceClick(loadingButton, onCompletion, context, view)
    }
}
