/*
 * A renewal step whose result mapping ignores its input and always yields
 * AuthenticateSolution.Cancelled.
 */
package com.selvemex.idk.internal

internal class SmartCardRenewalStarter(smartCardRenewalWorkflow: SmartCardRenewalWorkflow) : SmartCardRenewalWorkflowStep<Solution>(smartCardRenewalWorkflow) {

    override fun mapResult(smartCardRenewalSolution: SimpleAction): Solution = AuthenticateSolution.Cancelled
}
