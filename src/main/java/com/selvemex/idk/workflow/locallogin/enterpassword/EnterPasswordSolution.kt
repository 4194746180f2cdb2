/*
 * Connects the password screen to the login workflow as a suspending event source. subscribe keeps
 * the workflow's callback and shows EnterPasswordFragment with the email. accept later turns the
 * fragment's EnterPasswordResult into a call on that callback. subscribe must run before accept,
 * because accept requires the stored callback.
 */
package com.selvemex.idk.workflow.locallogin.enterpassword

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selvemex.idk.internal.FragmentWithStep
import com.selvemex.idk.internal.LoginOutcome
import com.selvemex.idk.internal.ResumableSolutionCallback
import com.selvemex.idk.internal.SuspendingEventSource
import com.selvemex.idk.workflow.WorkflowTransition

internal class EnterPasswordSolution(email: String, fragmentNavigator: (FragmentWithStep) -> Unit) :
    SuspendingEventSource<LoginOutcome>() {

    private val email: String = email

    private val fragmentNavigator: (FragmentWithStep) -> Unit = fragmentNavigator

    /**
     * Set by subscribe and never cleared here, so a later subscribe replaces the earlier callback.
     */
    private var pendingSolutionCallback: ResumableSolutionCallback<in LoginOutcome>? = null

    override fun subscribe(solutionCallback: ResumableSolutionCallback<in LoginOutcome>) {
        // Stored before navigating, so a result sent back by the new fragment finds the callback
        // in place.
        pendingSolutionCallback = solutionCallback
        val fragment: Fragment = EnterPasswordFragment()
        // The fragment reads the email from argument "a".
        val bundle = Bundle()
        bundle.putString("a", email)
        fragment.arguments = bundle
        fragmentNavigator(
            FragmentWithStep(
                fragment,
                WorkflowTransition.SlideFromRightTransition
            )
        )
    }

    /**
     * Events that are not EnterPasswordResult, and results that match no branch, are ignored. Each
     * matched branch throws IllegalArgumentException if subscribe has not stored a callback yet.
     */
    override fun accept(event: Any) {
        if (event is EnterPasswordResult) {
            if (event == EnterPasswordResult.Back) {
                val callback = pendingSolutionCallback
                requireNotNull(callback)
                callback.isReady()
            } else if (event == EnterPasswordResult.ForgotPassword) {
                val callback2 = pendingSolutionCallback
                requireNotNull(callback2)
                callback2.reset()
            } else if (event is EnterPasswordResult.Success) {
                val callback3 = pendingSolutionCallback
                requireNotNull(callback3)
                callback3.onSolution(event.solution)
            }
        }
    }
}
