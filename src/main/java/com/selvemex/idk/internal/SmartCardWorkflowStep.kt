/*
 * Runs smart card authentication as a workflow step and turns its outcome into a step solution.
 * collectSolutions wraps a new AuthenticateWorkflow in a MappedWorkflow and keeps that inner
 * workflow as eventHandler, so that accept can forward events to it. The mapping maps a PIN
 * solution to a renewed, deactivated or terms-required result. Before mapping, it makes sure a
 * shared LoginStateHolder exists in LoginRepositoryProvider.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SmartCard

internal class SmartCardWorkflowStep(
    private val smartCard: SmartCard,
    fragmentNavigator: (FragmentWithTransition) -> Unit,
) : SolutionHandler(fragmentNavigator) {

    /**
     * This stays null until the inner workflow is built, so events that come earlier reach only
     * the base handler.
     */
    var eventHandler: SuspendSource2<*, Any>? = null

    override fun accept(event: Any) {
        // The base handler sees each event before the inner authentication workflow does.
        super.accept(event)
        eventHandler?.accept(event)
    }

    override fun collectSolutions(
        resultCallback: ResultHolder<in StepSolution>,
        workflowTransition: WorkflowTransition,
    ) {
        val smartCardAuthenticateWorkflow =
            MappedWorkflow<StepSolution, AuthenticateSolution>(
                innerWorkflowFactory = {
                    AuthenticateWorkflow(
                        initialAnimation = WorkflowTransition.FadeTransition,
                        defaultSmartCard = smartCard,
                        fragmentNavigator = fragmentNavigator,
                    ).also {
                        eventHandler = it
                    }
                },
                mapSolution = { solutionCallback: ResultHolder<in StepSolution>, innerWorkflowSolution: AuthenticateSolution ->
                    val loginStateHolder = LoginRepositoryProvider.loginRepository ?: LoginStateHolder(
                        loginService = SelvemexSDK.getInstance().loginService,
                        initialState = UiState.Loading.INSTANCE,
                    ).also {
                        LoginRepositoryProvider.loginRepository = it
                    }
                    val setSessionCompletion: () -> Unit = SessionCompletionCallback(loginStateHolder, solutionCallback)

                    when {
                        innerWorkflowSolution !is AuthenticateSolution.PinSolution -> setSessionCompletion()
                        // Both checks route to session completion; for example, a PinSolution with
                        // a null pin produces no card result here.
                        innerWorkflowSolution.smartCard == null || innerWorkflowSolution.pin == null -> setSessionCompletion()
                        else -> {
                            // The login state is marked Success before the result is passed on.
                            loginStateHolder.state.value = UiState.Success.INSTANCE
                            when (innerWorkflowSolution) {
                                is AuthenticateSolution.PinSolution.Unlocked -> {
                                    // The non-null assertions hold because the card and the pin
                                    // were both checked above.
                                    solutionCallback.set(
                                        StepSolution.SuccessSolution.SuccessWithResultSolution.SmartCardRenewedSolution(
                                            innerWorkflowSolution.smartCard!!,
                                            innerWorkflowSolution.pin!!,
                                        ),
                                    )
                                }

                                is AuthenticateSolution.PinSolution.AccountDeactivated -> {
                                    solutionCallback.set(
                                        StepSolution.SuccessSolution.SuccessWithResultSolution.AccountDeactivated(
                                            innerWorkflowSolution.smartCard!!,
                                            innerWorkflowSolution.pin!!,
                                        ),
                                    )
                                }

                                is AuthenticateSolution.PinSolution.UnlockedWithTermsRequired -> {
                                    solutionCallback.set(
                                        StepSolution.SuccessSolution.SuccessWithResultSolution.SmartCardSignedSolution(
                                            innerWorkflowSolution.smartCard,
                                            innerWorkflowSolution.pin,
                                        ),
                                    )
                                }
                            }
                        }
                    }
                },
            )
        // resultCallback receives whatever solution mapSolution sets.
        smartCardAuthenticateWorkflow.start(resultCallback)
    }
}
