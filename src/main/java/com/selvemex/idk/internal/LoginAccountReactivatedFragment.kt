/*
 * Confirmation screen on ContinueFragment that carries a LoginOutcome in its arguments and reports
 * results to the workflow. Continuing reads that outcome back and sends it as a success result,
 * while confirming sends an empty result. The view model is built locally through
 * ViewModelFactoryProducer and handed to the base class through viewModel.
 */
package com.selvemex.idk.internal

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import com.selvemex.idk.R
import com.selvemex.idk.workflow.locallogin.deactivated.LoginAccountReactivatedViewModel

internal class LoginAccountReactivatedFragment : ContinueFragment() {

    companion object {
        const val DEFAULT_FLAGS = 0

        /**
         * The screen confirming the reactivation, holding the login outcome it hands on under "a".
         */
        fun newInstance(solution: LoginOutcome) = LoginAccountReactivatedFragment().apply {
            arguments = Bundle().apply { putParcelable("a", solution) }
        }
    }

    override val onConfirm: () -> Unit = {
        sendWorkflowEvent(SolutionConfirmationResult.SolutionResultEmpty)
    }

    override val titleRes: Int = R.string.account_reactivated_title

    override fun onContinue() {
        val arguments = requireArguments()
        // From API 33 the typed getParcelable overload is used; older versions fall back to the
        // deprecated untyped one.
        val parcelable: Parcelable? = if (Build.VERSION.SDK_INT >= 33) {
            arguments.getParcelable("a", LoginOutcome::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments.getParcelable("a")
        }
        // checkNotNull throws IllegalStateException when the "a" argument is absent, so the
        // fragment must be created through newInstance.
        val outcome = checkNotNull(parcelable) as LoginOutcome
        sendWorkflowEvent(SolutionConfirmationResult.SolutionResultSuccess(outcome))
    }

    private val reactivatedViewModel: LoginAccountReactivatedViewModel by viewModels(
        factoryProducer = ViewModelFactoryProducer { LoginAccountReactivatedViewModel() },
    )

    override val viewModel: LoginAccountReactivatedViewModel
        get() = reactivatedViewModel
}
