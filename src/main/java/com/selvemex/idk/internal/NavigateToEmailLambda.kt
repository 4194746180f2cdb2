/*
 * Each call pushes a new SignSuccessFragment through the owner's fragmentNavigator, sliding in
 * from the right.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition

internal class NavigateToEmailLambda(private val owner: SignWithSmartCardState) : () -> Unit { override operator fun invoke() { owner.fragmentNavigator(FragmentTransition(SignSuccessFragment(), WorkflowTransition.SlideFromRightTransition)) } }
