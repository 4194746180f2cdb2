/*
 * A stateless singleton factory; every invocation builds a new SuccessDeactivateAccountViewModel
 * with no arguments.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.profile.dangerzone.deactivateaccount.SuccessDeactivateAccountViewModel

internal object SuccessViewModelFactory : () -> SuccessDeactivateAccountViewModel {
    override fun invoke(): SuccessDeactivateAccountViewModel {
        return SuccessDeactivateAccountViewModel()
    }
}
