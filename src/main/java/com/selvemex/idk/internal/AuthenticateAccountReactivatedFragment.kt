/*
 * Shows the account-reactivated step of a workflow and reports the user's choice back as a
 * workflow event. The create factory stores an AuthenticateSolution in the fragment's arguments.
 * Continuing reads that solution back and sends it as ChallengeResult.Success, while confirming
 * sends ChallengeResult.Cancelled. The view model is built lazily through viewModels, with a
 * factory that takes no arguments.
 */
package com.selvemex.idk.internal

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.StringRes
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import com.selvemex.idk.R
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.idk.workflow.authenticate.reactivated.AuthenticateAccountReactivatedViewModel

internal class AuthenticateAccountReactivatedFragment : ContinueFragment() {

    private val closeAction: () -> Unit = { sendWorkflowEvent(ChallengeResult.Cancelled) }

    @get:StringRes
    override val titleRes: Int = R.string.account_reactivated_title

    private val viewModelLazy =
        viewModels<AuthenticateAccountReactivatedViewModel>(factoryProducer = ViewModelFactoryProducer {
            AuthenticateAccountReactivatedViewModel()
        })

    override val onConfirm: () -> Unit
        get() = closeAction

    /**
     * Reads the solution that create stored under "arg_solution". API 33 and above use the typed
     * getParcelable, and older versions use the deprecated untyped one. A missing argument throws
     * IllegalStateException, and a value of another type fails the cast with ClassCastException.
     */
    override fun onContinue() =
        sendWorkflowEvent(
            ChallengeResult.Success((requireArguments().let { bundle ->
                if (Build.VERSION.SDK_INT >= 33) bundle.getParcelable("arg_solution", AuthenticateSolution::class.java)
                else @Suppress("DEPRECATION") bundle.getParcelable<Parcelable>("arg_solution")
            } ?: throw IllegalStateException("Required value was null.")) as AuthenticateSolution))

    override val viewModel: AuthenticateAccountReactivatedViewModel
        get() = viewModelLazy.value

    companion object {
        /**
         * The reactivated screen, sliding in from the right; [solution] is handed back on
         * continue under "arg_solution".
         */
        fun create(solution: AuthenticateSolution): FragmentWithStep =
            FragmentWithStep(
                AuthenticateAccountReactivatedFragment().apply {
                    arguments = Bundle().apply { putParcelable("arg_solution", solution) }
                },
                WorkflowTransition.SlideFromRightTransition
            )
    }
}
