/*
 * Function object that, on each call, launches DeleteTotpCoroutine for refreshRequest in the view
 * model's scope on its IO dispatcher. The call therefore returns at once, and the work is
 * cancelled when the view model is cleared.
 */
package com.selvemex.idk.internal

import androidx.lifecycle.viewModelScope
import com.selvemex.idk.views.authenticatorlist.DDYTotpListViewModel
import com.selvemex.idk.views.authenticatorlist.DeleteTotpCoroutine
import kotlinx.coroutines.launch

internal class TotpListRefreshAction (
    private val model: DDYTotpListViewModel,
    private val refreshRequest: TotpResult2,
) : () -> Unit {

    override fun invoke() {
        model.viewModelScope.launch(model.ioDispatcher) {
            DeleteTotpCoroutine(model, refreshRequest)()
        }
    }
}
