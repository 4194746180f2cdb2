/*
 * Loads smart cards, groups them with the injected mapper and exposes the result to the fragment
 * as LiveData. Each load posts the groups. A separate one-shot refresh result is posted only when
 * the grouping differs from the last delivered one. The first load starts in init with the cards
 * given at construction, and later loads come from refresh or synchronization. Lifecycle events
 * and the logging contract are both handed to the breadcrumbs logging view model.
 */
package com.selvemex.idk.views.authenticatorlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.OneShotEvent
import com.selvemex.idk.internal.RefreshResult
import com.selvemex.idk.internal.SmartCardGroup
import com.selvemex.idk.internal.SmartCardListResult
import com.selvemex.idk.internal.SmartCardMapper
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

internal class DDYSmartCardListViewModel(

    val initialSmartCards: List<SmartCard>,
    val smartCardService: SmartCardService,
    val smartCardRepository: SmartCardRepository,
    val smartCardGroupOrganizer: SmartCardMapper,
    val ioDispatcher: CoroutineDispatcher,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,

): ViewModel(), BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel, LifecycleAwareViewModel {

    /**
     * The value is null until the first load posts, which the change check treats as no previous
     * grouping.
     */
    private val mutableSmartCardGroups = MutableLiveData<SmartCardListResult>()
    val smartCardGroups: LiveData<SmartCardListResult> = mutableSmartCardGroups

    private val mutableRefreshResult = MutableLiveData<OneShotEvent<RefreshResult>>()
    val refreshResult: LiveData<OneShotEvent<RefreshResult>> = mutableRefreshResult

    init {

        // Every instance starts by showing the cards it was built with, without asking the
        // repository.
        refreshAuthenticators(initialSmartCards)
    }

    /**
     * For example, the first load compares against null and so always posts a refresh result, with
     * hasSmartCards false if no groups came out. A later load that yields an equal list reposts
     * the groups but sends no refresh event.
     */
    internal fun refreshAuthenticators(smartCards: List<SmartCard>?) {

        viewModelScope.launch(ioDispatcher) {

            // Without given smart cards, the repository is asked for the current ones.
            (smartCards ?: smartCardRepository.fetchAuthenticators()).run {

                smartCardGroupOrganizer.toCardItems(this).let { smartCardGroups: List<SmartCardGroup> ->

                    val previousSmartCardGroups: List<SmartCardGroup>? = mutableSmartCardGroups.value?.groups

                    mutableSmartCardGroups.postValue(SmartCardListResult(groups = smartCardGroups))

                    // List equality compares groups element by element, in order, using
                    // SmartCardGroup's equals.
                    if (smartCardGroups != previousSmartCardGroups) {

                        mutableRefreshResult.postValue(

                            OneShotEvent(RefreshResult(hasSmartCards = smartCardGroups.isNotEmpty()))
                        )
                    }
                }
            }
        }
    }

    /**
     * Lifecycle events go only to the breadcrumbs logger.
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {

        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
