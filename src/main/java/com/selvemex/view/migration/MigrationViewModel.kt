/*
 * Runs the migration screen's actions and publishes results through uiState. StartMigration and
 * DeleteOldData launch startMigration or deleteOldData on the IO dispatcher, passing this view
 * model. RefreshState reads the onboarding repository and posts Completed or Incomplete.
 * Breadcrumb logging is delegated to a BreadcrumbsLoggingViewModel, built from the class name
 * unless one is passed in, and lifecycle events are forwarded to it.
 */
package com.selvemex.view.migration

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.logger.IDKLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import migration.MigrationAction
import migration.MigrationState
import migration.deleteOldData
import migration.startMigration
import repository.OnboardingRepository
import service.MigrationService

/**
 * Handles the actions of the migration screen.
 */
class MigrationViewModel(val migrationService: MigrationService,
                         val onboardingRepository: OnboardingRepository,
                         val flags: Int,
                         idkLogger: IDKLogger,
                         private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel =
                             BreadcrumbsLoggingViewModel(idkLogger, MigrationViewModel::class.java.name)

) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel, LifecycleAwareViewModel {

    /**
     * Written only with postValue, which works from background threads. Observers get the latest
     * value on the main thread, and quick successive posts may merge into one.
     */
    val uiState = MutableLiveData<MigrationState>()

    /**
     * Handles the given action.
     */
    fun onAction(action: MigrationAction) {
        when (action) {
            // Launched in viewModelScope, so the work is cancelled when the view model is cleared.
            MigrationAction.StartMigration -> viewModelScope.launch(Dispatchers.IO) { startMigration(this@MigrationViewModel) }
            MigrationAction.DeleteOldData -> viewModelScope.launch(Dispatchers.IO) { deleteOldData(this@MigrationViewModel) }
            // Runs on the caller's thread with no coroutine, so the repository check happens right
            // away.
            MigrationAction.RefreshState -> updateState()
        }
    }

    /**
     * Posts the state that matches the onboarding repository.
     */
    fun updateState() {
        // For example, finished onboarding posts Completed, and any other result posts Incomplete.
        if (onboardingRepository.isOnboardingComplete()) {
            uiState.postValue(MigrationState.Completed)
        } else {
            uiState.postValue(MigrationState.Incomplete)
        }
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        // Forwarded explicitly to the same logger object that backs the BreadcrumbsLoggingContract
        // delegation.
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
