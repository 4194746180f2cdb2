/*
 * Base screen that lists smart card groups from AuthenticatorSelectionViewModel and hands the
 * chosen card to subclasses. The view model is loaded with the subclass's filter on first creation
 * and again on every resume of the host activity. The fragment watches those resumes on the
 * activity's lifecycle while it is attached. Three LiveData streams drive the view: list state
 * (empty message, group list or add-account activity), selection result (forwarded to
 * onSolutionSelected) and loading (toggles the add-account link). Subclasses supply the empty
 * message and the workflow events for selection and add-account confirmation.
 */
package com.selvemex.idk.workflow.authenticate.select.view

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.selvemex.idk.R
import com.selvemex.idk.authenticate.AuthenticateEmailActivity
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.AuthenticateSolution
import com.selvemex.idk.internal.BaseLoadingFragment
import com.selvemex.idk.internal.PseudonymSmartCardGroup
import com.selvemex.idk.internal.SmartCardSelectedAction
import com.selvemex.idk.internal.TextLinkListBinding
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.ViewModelProviderFactory
import com.selvemex.idk.views.authenticatorlist.smartcards.DividerDecoration
import com.selvemex.idk.views.authenticatorlist.smartcards.PseudonymSmartCardGroupAdapter
import com.selvemex.idk.views.smartcard.SmartCardContext
import com.selvemex.idk.workflow.authenticate.select.AuthenticatorSelectionViewModel
import com.selvemex.idk.workflow.authenticate.select.SelectionResult
import com.selvemex.idk.workflow.authenticate.select.SelectionViewState

internal abstract class AuthenticatorSelectionFragment(
    val authenticatorFilter: AuthenticatorFilter
) : BaseLoadingFragment<AuthenticatorSelectionViewModel>(R.layout.idk_fragment_authenticators), LifecycleObserver {

    /**
     * Filled in onViewCreated; viewBinding reads through it, so view code must only run after that
     * point.
     */
    private val bindingHolder = ViewBindingHolder<TextLinkListBinding>()
    override val viewModel: AuthenticatorSelectionViewModel by viewModels(
        factoryProducer = ViewModelProviderFactory { AuthenticatorSelectionViewModel() }
    )
    /**
     * Confirm callback of the base fragment, routed to the subclass's add-account handler.
     */
    override val onConfirm: () -> Unit = { onAddAccountClicked() }
    protected val viewBinding: TextLinkListBinding
        get() = bindingHolder.getBinding()

    /**
     * Fires on each resume of the host activity, not of this fragment, because onAttach registers
     * the fragment on the activity's lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() { viewModel.onActivityResume(authenticatorFilter) }

    abstract fun onSolutionSelected(solution: AuthenticateSolution)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.lifecycle?.addObserver(this)
    }

    override fun onCreate(savedInstanceData: Bundle?) {
        super.onCreate(savedInstanceData)
        // Initial load only on a fresh creation; with saved state it is skipped, and the
        // activity-resume observer still triggers a reload.
        if (savedInstanceData == null) viewModel.onActivityResume(authenticatorFilter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onDetach() {
        // Runs before super.onDetach while activity is still non-null, so the observer added in
        // onAttach is removed from the same lifecycle.
        activity?.lifecycle?.removeObserver(this)
        super.onDetach()
    }

    protected abstract fun showEmptyMessage()

    abstract fun onAddAccountClicked()

    override fun onViewCreated(view: View, savedInstanceData: Bundle?) {
        // Paired with the OnDestroyView event sent in onDestroyView.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceData)
        bindingHolder.setBinding(TextLinkListBinding.bind(view).apply {
            recyclerView.addItemDecoration(DividerDecoration.create(resources))
        })
        // NoAuthenticatorsState only reveals the subclass's empty message and leaves the list as
        // it was; AddAccountState starts the email activity with the view model's success and
        // failure callbacks.
        viewModel.authenticatorsState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is SelectionViewState.NoAuthenticatorsState -> showEmptyMessage()
                is SelectionViewState.AuthenticatorsAvailableState -> {
                    val smartCardSet = state.authenticators
                    // An available state with no groups hides the list, but textView stays hidden,
                    // unlike NoAuthenticatorsState.
                    if (smartCardSet.isEmpty())
                        viewBinding.recyclerView.visibility = View.GONE
                    else {
                        viewBinding.recyclerView.visibility = View.VISIBLE
                        val tapText = getString(R.string.authenticators_list_tap_to_continue)
                        // A new adapter is built on every emission; for example, two groups become
                        // two PseudonymSmartCardGroup entries that share the same tapText
                        // subtitle.
                        val adapter = PseudonymSmartCardGroupAdapter(
                            smartCardSet.map { PseudonymSmartCardGroup(it.title, tapText, smartCards = it.smartCards) },
                            SmartCardContext.AUTHENTICATE
                        )
                        adapter.onClickListener = SmartCardSelectedAction(this)
                        viewBinding.recyclerView.adapter = adapter
                    }
                }
                is SelectionViewState.AddAccountState -> context?.let {
                    startActivity(AuthenticateEmailActivity.createActivity(it, state.successCallback, state.failureCallback))
                }
            }
        }
        // A success with a card becomes an unlocked PIN solution for the subclass; a success with
        // a null card only hides the empty-message text; failures are ignored here.
        viewModel.selectionResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                is SelectionResult.Success -> result.smartCard?.apply {
                    onSolutionSelected(AuthenticateSolution.PinSolution.Unlocked(this))
                } ?: viewBinding.textView.setVisibility(View.GONE)
                is SelectionResult.Failure -> {}
            }
        }
        // The add-account link is shown only while loading is true.
        viewModel.loading.observe(viewLifecycleOwner) { isVisible ->
            viewBinding.textLinkButton.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        viewBinding.textLinkButton.setOnClickListener { viewModel.addAccount() }

        // Hidden until showEmptyMessage() reports that there is nothing to list
        viewBinding.textView.visibility = View.GONE
    }
}
