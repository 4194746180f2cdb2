/*
 * Loads the stored TOTP entries once, on the given dispatcher, when the view model is created. It
 * splits them into the entries whose account name equals the authenticator's name and all the
 * others. Both parts are sorted the same way and posted together as one TotpMatches, so an
 * observer of totpsState receives a single value that holds both lists.
 */
package com.selvemex.idk.workflow.locallogin.selecttotp

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.internal.IssuerUppercaser
import com.selvemex.idk.internal.TotpMatches
import com.selvemex.idk.internal.AbstractBaseService
import com.selvemex.idk.internal.TotpStore
import com.selvemex.idk.internal.UppercaseAccountNameMapper
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.Authenticator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

internal class SelectTOTPViewModel(
    internal val authenticator: Authenticator,
    private val totpRepository: TotpStore,
    dispatcher: CoroutineDispatcher,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel by breadcrumbsLoggingViewModel {

    val totpsState = MutableLiveData<AbstractBaseService>()

    init {
        viewModelScope.launch(dispatcher) {
            val totps = totpRepository.fetchTOTPDetails()
            val matchingTotps = totps.filter {
                it.accountName == authenticator.name
            }
            // minus removes every element equal to one in the matching list, so no entry ends up
            // in both lists.
            val notMatchingTotps = totps.minus(matchingTotps)

            // compareBy orders by the IssuerUppercaser key and uses the UppercaseAccountNameMapper
            // key only when the first keys are equal.
            val sortedMatching = matchingTotps.sortedWith(compareBy(IssuerUppercaser, UppercaseAccountNameMapper()))
            val sortedNotMatching = notMatchingTotps
                .sortedWith(compareBy(IssuerUppercaser, UppercaseAccountNameMapper()))

            // postValue is used because this coroutine runs on the injected dispatcher, which may
            // not be the main thread.
            totpsState.postValue(TotpMatches(sortedMatching, sortedNotMatching))
        }
    }
}
