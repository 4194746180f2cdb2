/*
 * Drives the app's multi-step workflows from a shared step state machine. handleStepState reads
 * the current step and either ends the flow or picks the matching factory. Ending a flow means
 * clearing stored bitmaps, cancelling running coroutines and either releasing the scan controller
 * or giving it a restricted operation. Otherwise the factory builds a workflow, which becomes
 * currentWorkflow and is launched on the main dispatcher as a child of this coordinator's job.
 * Results arriving through onResult are forwarded to whichever workflow was started last.
 */
package com.selvemex.idk.internal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

internal class WorkflowCoordinator(
    internal val stepStateMachine: StepNavigator<*, *>,
    internal val workflowManagerListener: ScanController,
    fragmentNavigator: FragmentNavigator,
    internal val bitmapStore: BitmapStore?,
    private val dangerZoneWorkflowFactory: FragmentNavigationHandler,
    private val evidenceWorkflowFactory: StepHandlerFactory,
    private val remoteLoginWorkflowFactory: WorkflowStepFactory,
    private val localLoginWorkflowFactory: WorkflowStepMapper,
    private val notificationLoginWorkflowFactory: StepMapper,
    private val registerWorkflowFactory: StepFactory,
    private val smartCardCreationWorkflowFactory: StepFactory2,
    private val authenticateWorkflowFactory: StepMapper2,
    private val invitationWorkflowFactory: StepNavigationMapper,
) : ValueCallback,
    CoroutineScope {

    /**
     * Convenience constructor that builds each step factory from the same fragmentNavigator, so
     * every workflow navigates through one navigator.
     */
    constructor(
        stepStateMachine: StepNavigator<*, *>,
        workflowManagerListener: ScanController,
        fragmentNavigator: FragmentNavigator,
        bitmapStore: BitmapStore?,
    ) : this(
        stepStateMachine,
        workflowManagerListener,
        fragmentNavigator,
        bitmapStore,
        FragmentNavigationHandler(fragmentNavigator),
        StepHandlerFactory(fragmentNavigator),
        WorkflowStepFactory(fragmentNavigator),
        WorkflowStepMapper(fragmentNavigator),
        StepMapper(fragmentNavigator),
        StepFactory(fragmentNavigator),
        StepFactory2(fragmentNavigator),
        StepMapper2(fragmentNavigator),
        StepNavigationMapper(fragmentNavigator),
    )

    /**
     * Replaced each time a factory branch runs. The terminal branches of handleStepState leave it
     * unchanged.
     */
    internal var currentWorkflow: SuspendSource2<*, Any>? = null

    /**
     * Parent of every coroutine started here. cancelChildren stops those coroutines but leaves
     * this job active, so later launches still run.
     */
    private val job: CompletableJob = Job()

    /**
     * This line reads the coroutineContext getter, which returns job, while the object is being
     * constructed. job must therefore stay declared above it, or the getter would return an
     * uninitialized value. The result pairs the Main dispatcher with job as parent.
     */
    private val mainContext: CoroutineContext = Dispatchers.Main + coroutineContext

    /**
     * The scope's own context carries no dispatcher. startWorkflow supplies mainContext explicitly
     * to put work on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = job

    /**
     * If no workflow has been started yet, the event is silently dropped.
     */
    override fun onResult(event: Any) {
        currentWorkflow?.accept(event)
    }

    /**
     * Branch order matters because the equality checks for ending states come before the type
     * checks. For example, RemoteLoginStep.Begin is caught by the first branch and releases the
     * controller instead of reaching the RemoteLoginStep factory. A step matching no branch does
     * nothing.
     */
    fun handleStepState() {
        val step = stepStateMachine.getCurrentStep()
        when {
            step == EvidenceStep.Start
                || step == EmailEvent.EmptyEvent
                || step == SmartCardFlowState.Initial
                || step == CardAction.CardInserted
                || step == RemoteLoginStep.Begin
                || step == AuthenticationFlowState.CompletedState
                || step is ActionFactory.ActionFactoryDefault
                || step == InvitationState.Empty
                || step == WorkflowStep.EndStep
            -> {
                // bitmapStore may be null, in which case only the coroutine cancellation and the
                // listener release happen.
                bitmapStore?.clear()
                coroutineContext.cancelChildren()
                workflowManagerListener.release()
            }

            // Same cleanup as above, but the scan controller gets USER_FORGOT_PIN instead of being
            // released.
            step == CardAction.CardReset || step == AuthenticationFlowState.FinishedState || step == WorkflowStep.FinishStep -> {
                bitmapStore?.clear()
                coroutineContext.cancelChildren()
                workflowManagerListener.setListener(RestrictedOperation.USER_FORGOT_PIN)
            }

            // Must stay above the RemoteLoginStep branch; Finish is a RemoteLoginStep, so it
            // would otherwise be sent to the factory.
            step is RemoteLoginStep.Finish -> {
                bitmapStore?.clear()
                coroutineContext.cancelChildren()
                workflowManagerListener.setListener(RestrictedOperation.SERVICE_REGISTRATION_NOT_SUPPORTED)
            }

            // Each factory branch stores the new workflow before launching it. This way any event
            // delivered through onResult during startup already reaches it.
            step is EvidenceStep -> {
                evidenceWorkflowFactory.createStepHandler(step).let { workflow ->
                    currentWorkflow = workflow
                    startWorkflow(workflow, step)
                }
            }

            step is RemoteLoginStep -> {
                remoteLoginWorkflowFactory.createStep(step).let { workflow ->
                    currentWorkflow = workflow
                    startWorkflow(workflow, step)
                }
            }

            step is AuthenticationFlowState -> {
                localLoginWorkflowFactory.createStep(step).let { workflow ->
                    currentWorkflow = workflow
                    startWorkflow(workflow, step)
                }
            }

            step is WorkflowStep -> {
                notificationLoginWorkflowFactory.mapStep(step).let { workflow ->
                    currentWorkflow = workflow
                    startWorkflow(workflow, step)
                }
            }

            // ActionFactoryDefault instances were already handled by the first branch, so only
            // other ActionFactory steps are sent to this factory.
            step is ActionFactory -> {
                dangerZoneWorkflowFactory.toScreen(step).let { workflow ->
                    currentWorkflow = workflow
                    startWorkflow(workflow, step)
                }
            }

            step is InvitationState -> {
                invitationWorkflowFactory.mapStep(step).let { workflow ->
                    currentWorkflow = workflow
                    startWorkflow(workflow, step)
                }
            }

            step is EmailEvent -> {
                registerWorkflowFactory.createStep(step).let { workflow ->
                    currentWorkflow = workflow
                    startWorkflow(workflow, step)
                }
            }

            step is SmartCardFlowState -> {
                smartCardCreationWorkflowFactory.createStep(step).let { workflow ->
                    currentWorkflow = workflow
                    startWorkflow(workflow, step)
                }
            }

            step is CardAction -> {
                authenticateWorkflowFactory.createStep(step).let { workflow ->
                    currentWorkflow = workflow
                    startWorkflow(workflow, step)
                }
            }
        }
    }

    private fun startWorkflow(
        workflow: SuspendSource2<*, Any>,
        step: Step,
    ) {
        // Because mainContext contains job, this coroutine is a child of job, and a later
        // cancelChildren in handleStepState stops it.
        launch(mainContext) {
            startWorkflowContinuation(workflow, this@WorkflowCoordinator, step)
        }
    }
}
