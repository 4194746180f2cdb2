/*
 * subscribe must run before accept. It stores the callback and opens DangerZoneFragment, and until
 * then any event that ends the flow throws UninitializedPropertyAccessException on the lateinit
 * field. accept matches each event first by type, then against specific singleton instances. It
 * either hands a FragmentTransition to fragmentNavigator, with screens sliding in from the right
 * or left, or delivers a Solution. An event of any other type, or one matching none of the listed
 * instances, does nothing.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition

// Routes the account deletion and deactivation screen events to the next screen or to the solution callback.
internal class FlowEventHandler(
    private val fragmentNavigator: (transition: FragmentTransition) -> Unit,
) : SuspendingEventSource<Solution>() {
    /**
     * Assigned only in subscribe; later subscriptions replace it.
     */
    private lateinit var solutionCallback: ResumableSolutionCallback<Solution>

    override fun subscribe(solutionCallback: ResumableSolutionCallback<Solution>) {
        this.solutionCallback = solutionCallback
        // The first screen is shown as soon as a callback is attached.
        fragmentNavigator(FragmentTransition(DangerZoneFragment(), WorkflowTransition.SlideFromRightTransition))
    }

    override fun accept(event: Any) {
        when (event) {
            is AccountDeletionAction -> {
                when (event) {
                    is AccountDeletionAction.ConfirmDeleteAccount -> {
                        // The event's payload is passed into the confirmation screen through
                        // newInstance.
                        fragmentNavigator(
                            FragmentTransition(
                                DeleteAccountConfirmFragment.newInstance(event.payload),
                                WorkflowTransition.SlideFromRightTransition)
                        )
                    }
                    AccountDeletionAction.NoPayloadAction -> {
                        // Returns to DangerZoneFragment, sliding in from the left.
                        fragmentNavigator(FragmentTransition(DangerZoneFragment(), WorkflowTransition.SlideFromLeftTransition))
                    }
                }
            }
            is ResultState -> {
                when (event) {
                    // Each ResultState singleton maps to one screen; DoneState is the only one
                    // that slides in from the right.
                    ResultState.DoneState.INSTANCE -> {
                        fragmentNavigator(FragmentTransition(DeleteAccountSuccessFragment(), WorkflowTransition.SlideFromRightTransition))
                    }
                    ResultState.IdleState.INSTANCE -> {
                        fragmentNavigator(FragmentTransition(ScreenHolder(), WorkflowTransition.SlideFromLeftTransition))
                    }
                    ResultState.LoadingState.INSTANCE -> {
                        fragmentNavigator(FragmentTransition(DangerZoneFragment(), WorkflowTransition.SlideFromLeftTransition))
                    }
                }
            }
            is ScreenState -> {
                when (event) {
                    ScreenState.Failed.INSTANCE -> {
                        fragmentNavigator(FragmentTransition(ScreenHolder(), WorkflowTransition.SlideFromRightTransition))
                    }
                    ScreenState.Idle.INSTANCE -> {
                        // Idle ends the flow with NoSolution instead of navigating.
                        solutionCallback.onSolution(NoSolution)
                    }
                    ScreenState.Loaded.INSTANCE -> {
                        fragmentNavigator(FragmentTransition(DeactivateAccountStartFragment(), WorkflowTransition.SlideFromRightTransition))
                    }
                }
            }
            is Absence -> {
                when (event) {
                    Absence.Impl.INSTANCE -> {
                        // Delivers DefaultSingletonProvider.INSTANCE as the solution; the
                        // Placeholder branch below does the same.
                        solutionCallback.onSolution(DefaultSingletonProvider.INSTANCE)
                    }
                }
            }
            is ResultMarker -> {
                when (event) {
                    // The first and second markers slide in from the left; the third shows
                    // DeactivateAccountSuccessFragment from the right.
                    ResultMarker.ResultMarkerFirst.INSTANCE -> {
                        fragmentNavigator(FragmentTransition(DeactivateAccountStartFragment(), WorkflowTransition.SlideFromLeftTransition))
                    }
                    ResultMarker.ResultMarkerSecond.INSTANCE -> {
                        fragmentNavigator(FragmentTransition(DangerZoneFragment(), WorkflowTransition.SlideFromLeftTransition))
                    }
                    ResultMarker.ResultMarkerThird.INSTANCE -> {
                        fragmentNavigator(FragmentTransition(DeactivateAccountSuccessFragment(), WorkflowTransition.SlideFromRightTransition))
                    }
                }
            }
            is Placeholder -> {
                when (event) {
                    Placeholder.PlaceholderImpl.INSTANCE -> {
                        solutionCallback.onSolution(DefaultSingletonProvider.INSTANCE)
                    }
                }
            }
            is AccountDeactivationEvent -> {
                when (event) {
                    AccountDeactivationEvent.DefaultEvent -> {
                        fragmentNavigator(FragmentTransition(DangerZoneFragment(), WorkflowTransition.SlideFromLeftTransition))
                    }
                    is AccountDeactivationEvent.ConfirmDeactivateAccount -> {
                        // Mirrors the deletion confirm step, handing the event payload to
                        // DeactivateAccountConfirmFragment.
                        fragmentNavigator(
                            FragmentTransition(
                                DeactivateAccountConfirmFragment.newInstance(event.payload),
                                WorkflowTransition.SlideFromRightTransition)
                        )
                    }
                }
            }
        }
    }
}
