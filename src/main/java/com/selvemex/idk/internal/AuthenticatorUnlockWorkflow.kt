/*
 * Drives the smart-card authentication screens. On subscription it resolves a card and opens that
 * card's unlock fragment, or it opens a select fragment when no card is known. Subclasses build
 * the concrete fragments, and each screen change goes to fragmentNavigator as a
 * FragmentTransition. Results from the select screen are filtered before they reach the
 * subscriber: a Selected card leads on to that card's unlock screen. Work runs in a
 * main-dispatcher scope under a SupervisorJob, so one failing launch does not cancel the others.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.idk.workflow.authenticate.select.view.SelectAuthenticateAuthenticatorFragment
import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockFragment
import com.selvemex.sdk.SmartCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal abstract class AuthenticatorUnlockWorkflow(
    private val smartCardRepository: SmartCardRepository,
    private val initialAnimation: WorkflowTransition,
    smartCard: SmartCard?,
    private val fragmentNavigator: (FragmentTransition) -> Unit
) : SuspendingEventSource<AuthenticateSolution>() {

    abstract fun createUnlockFragment(
        smartCard: SmartCard,
        resultCallback: ResultHolder<in AuthenticateSolution>
    ): AuthenticatorUnlockFragment

    abstract fun createSelectFragment(
        resultCallback: ResultHolder<in AuthenticateSolution>
    ): SelectAuthenticateAuthenticatorFragment

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * A preset card, or null to fetch the last used card from the repository whenever one is
     * needed.
     */
    private val smartCard: SmartCard? = smartCard

    constructor(
        smartCardRepository: SmartCardRepository,
        initialAnimation: WorkflowTransition,
        fragmentNavigator: (FragmentTransition) -> Unit
    ) : this(smartCardRepository, initialAnimation, null, fragmentNavigator)

    /**
     * Returns at once, and navigation happens later on the main thread. A preset card takes
     * precedence over the last used one.
     */
    override fun subscribe(resultHolder: ResumableSolutionCallback<AuthenticateSolution>) {
        scope.launch {
            val smartCard = smartCard ?: smartCardRepository.fetchLastUsedSmartCard()

            if (smartCard != null) {
                goToUnlockScreen(smartCard, resultHolder, initialAnimation)
            } else {
                // Wraps the subscriber's holder for the select screen. Unlocked and Completed pass
                // through. Selected(card) opens that card's unlock screen sliding from the right,
                // and resultHolder still receives its result. Any other solution throws
                // IllegalStateException.
                val selectAuthenticatorResultHolder = object : ResultHolder<AuthenticateSolution> {
                    override fun set(solution: AuthenticateSolution) {
                        when (solution) {
                            is AuthenticateSolution.PinSolution.Unlocked -> resultHolder.set(
                                solution
                            )

                            is AuthenticateSolution.Selected -> {
                                goToUnlockScreen(solution.smartCard, resultHolder, WorkflowTransition.SlideFromRightTransition)
                            }

                            is AuthenticateSolution.Completed -> resultHolder.set(
                                solution
                            )

                            else -> error("Invalid AuthenticateSolution")
                        }
                    }

                    // Reset and readiness checks are delegated unchanged to the subscriber's
                    // holder.
                    override fun reset() {
                        resultHolder.reset()
                    }

                    override fun isReady() = resultHolder.isReady()
                }

                val selectFragment = createSelectFragment(selectAuthenticatorResultHolder)
                fragmentNavigator.invoke(
                    FragmentTransition(
                        selectFragment,
                        initialAnimation
                    )
                )
            }
        }
    }

    /**
     * Opens the unlock screen of [smartCard] with the initial animation; its result goes to
     * [resultCallback].
     */
    fun authenticate(smartCard: SmartCard, resultCallback: ResultHolder<in AuthenticateSolution>) =
        goToUnlockScreen(smartCard, resultCallback, initialAnimation)

    /**
     * Opens the select screen with the initial animation; the chosen card's result goes to
     * [resultCallback].
     */
    fun selectSmartCard(resultCallback: ResultHolder<in AuthenticateSolution>) =
        fragmentNavigator.invoke(FragmentTransition(createSelectFragment(resultCallback), initialAnimation))

    /**
     * Opens the unlock fragment for smartCard with the given animation. Set and reset reach
     * resultCallback unchanged, but isReady opens the select screen instead.
     */
    fun goToUnlockScreen(
        smartCard: SmartCard,
        resultCallback: ResultHolder<in AuthenticateSolution>,
        navigationAnimation: WorkflowTransition
    ) {
        val unlockSmartCardCallback = object : ResultHolder<AuthenticateSolution> {
            override fun set(authenticateSolution: AuthenticateSolution) = resultCallback.set(authenticateSolution)

            override fun reset() = resultCallback.reset()

            override fun isReady(): Boolean {
                // Each call schedules navigation to the select screen and answers false at once,
                // before the card lookup or the navigation has run.
                scope.launch {
                    // Uses the workflow's own card, not the one being unlocked
                    val smartCard = this@AuthenticatorUnlockWorkflow.smartCard ?: smartCardRepository.fetchLastUsedSmartCard()

                    // smartCard here is null when none is preset and the repository returns none.
                    val selectAuthenticatorResultHolder = SolutionAuthenticator(resultCallback, this@AuthenticatorUnlockWorkflow, smartCard)
                    val selectFragment = createSelectFragment(selectAuthenticatorResultHolder)
                    fragmentNavigator.invoke(
                        FragmentTransition(
                            selectFragment,
                            WorkflowTransition.SlideFromRightTransition
                        )
                    )
                }
                return false
            }
        }

        // The unlock fragment receives the wrapper, not resultCallback, so its isReady calls lead
        // to the select screen.
        val unlockFragment = this.createUnlockFragment(smartCard, unlockSmartCardCallback)
        fragmentNavigator.invoke(FragmentTransition(unlockFragment, navigationAnimation))
    }
}
