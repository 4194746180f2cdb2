/*
 * Handles a chosen NamedValue by launching, in the view model's scope and on its dispatcher, a
 * TwoFactorAuthenticatorSelectedCoroutine built from the view model and value, then invoking it.
 */
package com.selvemex.idk.internal

import androidx.lifecycle.viewModelScope
import com.selvemex.idk.internal.Select2FAFragment
import kotlinx.coroutines.launch

internal class Select2FAResultHandler(
	private val fragment: Select2FAFragment
) : Function1<NamedValue, Unit> {

	override fun invoke(namedValue: NamedValue) {
		val viewModel = fragment.viewModel
		viewModel.viewModelScope.launch(context = viewModel.dispatcher) {
			TwoFactorAuthenticatorSelectedCoroutine(viewModel, namedValue)()
		}
	}

}
