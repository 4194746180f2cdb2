/*
 * Drives a four-step creation flow: terms, email confirmation, authenticated creation and
 * biometric activation. Each step's result is stored in solutions, keyed by the step's class.
 * getCurrentStep builds a new instance of the first class in stepClasses that has no stored
 * result, filling it with the email or, for biometric activation, with the stored creation result.
 * handleStep adds results and goBack removes one, so both moving forward and going back are edits
 * of that map.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard

internal class SmartCardCreationStateMachine2(
    private val email: String,
    hardwareCapabilitiesService: DeviceCapabilities
) : StateMachine<AbstractBaseActivity, ParcelableRecord>() {

    private val stepClasses: List<Class<out AbstractBaseActivity>> = listOf(
        EmailEvent.TermsAndConditions::class.java,
        EmailEvent.ConfirmEmail::class.java,
        SmartCardFlowState.AuthenticatedCreation::class.java,
        SmartCardFlowState.BiometricActivation::class.java
    )

    /**
     * A step counts as done when its class is a key here, whatever the stored value is.
     */
    private val solutions = mutableMapOf<Class<out AbstractBaseActivity>, ParcelableRecord>()

    override fun getStepOrder(): List<Class<out AbstractBaseActivity>> = stepClasses

    override fun getStates(): MutableMap<Class<out AbstractBaseActivity>, ParcelableRecord> = solutions

    override fun handleStep(step: AbstractBaseActivity, solution: ParcelableRecord) {
        solution as ParcelableRecord
        step as AbstractBaseActivity

        /* Cards above level 0 have the biometric activation step marked as declined */
        if (solution is IntroEvent.SmartCardCreated) {
            // Example: a created card of any type other than PERSONAL_LEVEL_0 pre-fills
            // BiometricActivation with IntroDeclined. Once the earlier steps are also stored,
            // getCurrentStep then returns EmptyEvent.
            if (solution.smartCard.type != SmartCard.Type.PERSONAL_LEVEL_0) {
                solutions[SmartCardFlowState.BiometricActivation::class.java] = IntroEvent.IntroDeclined
            }
        }
        // Written after the pre-fill, so a repeated call for the same step overwrites its earlier
        // result.
        solutions[step::class.java] = solution
    }

    override fun goBack(step: AbstractBaseActivity): Boolean {
        return clearPreviousSolution(step)
    }

    fun clearPreviousSolution(step: AbstractBaseActivity): Boolean {
        val currentSteps = getStepOrder()
        val currentIndex = currentSteps.indexOf(step::class.java)
        // Index 0, index 1 and a step missing from the list (-1) return false. From
        // AuthenticatedCreation (index 2), only ConfirmEmail's result at index 1 is removed.
        return if (currentIndex > 1) {
            solutions.remove(currentSteps[currentIndex - 1])
            true
        } else {
            false
        }
    }

    override fun getCurrentStep(): AbstractBaseActivity {
            return when (getStepOrder().firstOrNull { it !in solutions }) {
                null -> EmailEvent.EmptyEvent
                EmailEvent.TermsAndConditions::class.java -> EmailEvent.TermsAndConditions(email)
                EmailEvent.ConfirmEmail::class.java -> EmailEvent.ConfirmEmail(email)
                SmartCardFlowState.AuthenticatedCreation::class.java ->
                    SmartCardFlowState.AuthenticatedCreation(
                        email = email,
                        type = SmartCard.Type.PERSONAL_LEVEL_0,
                        viewConfig = ConfirmedScreen.RegisterConfirmed
                    )
                SmartCardFlowState.BiometricActivation::class.java -> {
                    // The cast holds only if AuthenticatedCreation's stored result is a
                    // SmartCardCreated. This branch is reached only after that key exists, because
                    // firstOrNull checks the steps in order.
                    val smartCardCreation =
                        solutions[SmartCardFlowState.AuthenticatedCreation::class.java] as IntroEvent.SmartCardCreated
                    SmartCardFlowState.BiometricActivation(smartCardCreation.pin, smartCardCreation.smartCard)
                }
                else -> throw IllegalArgumentException("Workflow not supported by this step state machine")
            }
        }
}
