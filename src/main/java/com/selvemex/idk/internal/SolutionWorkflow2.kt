/*
 * Runs an inner workflow through MappedWorkflow and turns its authentication solution into a step
 * result. A Skipped solution sets the Back card state. Any other solution runs a ResetAction built
 * on the shared login repository, which is created and cached on first use.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.SelvemexSDK

internal class SolutionWorkflow2(
    fragmentNavigator: (FragmentWithStep) -> Unit
) : SolutionHandler(fragmentNavigator) {

    /**
     * Set when the factory lambda given to MappedWorkflow runs. Until then, accept forwards events
     * only to the base handler.
     */
    private var workflowHandler: SolutionCallbackHandler? = null

    override fun collectSolutions(
        resultCallback: ResultHolder<in StepSolution>,
        workflowTransition: WorkflowTransition,
    ) {
        // The requested transition is ignored; the inner workflow always fades in.
        MappedWorkflow(
            {
                SolutionCallbackHandler(fragmentNavigator).also { workflowHandler = it }
            },
            WorkflowSolutionLauncher
        ).start(resultCallback)
    }

    override fun accept(event: Any) {
        super.accept(event)
        // The base handler sees each event first, then the inner workflow handler, if it has been
        // created.
        workflowHandler?.accept(event)
    }

    private object WorkflowSolutionLauncher : (ResultHolder<in StepSolution>, AuthenticateSolution) -> Unit {

        override fun invoke(
            solutionCallback: ResultHolder<in StepSolution>,
            innerWorkflowSolution: AuthenticateSolution
        ) {
            // The provider's repository is reused when present. Otherwise a new one is created in
            // the Loading state and stored for later calls.
            val loginRepository = LoginRepositoryProvider.loginRepository
                ?: LoginStateHolder(SelvemexSDK.getInstance().loginService, UiState.Loading.INSTANCE)
                    .also { LoginRepositoryProvider.loginRepository = it }
            val resetAction = ResetAction(loginRepository, solutionCallback)

            if (innerWorkflowSolution is AuthenticateSolution.Skipped)
                solutionCallback.set(WorkflowState.CardState.Back)
            else resetAction()
        }
    }
}
