/*
 * Shows the screen confirming that a smart card was renewed: it fills the card view and the
 * confirm button text from its arguments, and it forwards view lifecycle callbacks to the view
 * model as events. The companion's bundle function writes the keys that this view reads back. The
 * confirm button works on the shared renewal service directly rather than going through the view
 * model.
 */
package com.selvemex.idk.internal

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import com.selvemex.idk.R
import com.selvemex.idk.base.view.BaseViewModelFragment
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.smartcard.renewal.renewed.SmartCardRenewalRenewedViewModel
import com.selvemex.sdk.SmartCard

internal class SmartCardRenewalRenewedFragment : BaseViewModelFragment<SmartCardRenewalRenewedViewModel>() {

    private val bindingHolder = ViewBindingHolder<SmartCardAuthBinding>()

    /**
     * The view model comes from SmartCardRenewalRenewedViewModelFactory2 instead of the default
     * factory, and it is scoped to this fragment.
     */
    override val viewModel: SmartCardRenewalRenewedViewModel by viewModels(
        factoryProducer = { SmartCardRenewalRenewedViewModelFactory2() },
    )


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is kept in the holder so that later callbacks and the click listener reach
        // the same views.
        bindingHolder.binding = SmartCardAuthBinding.inflate(inflater)
        return bindingHolder.binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // OnDestroyView is dispatched only after the base class has finished its own
        // onDestroyView.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // OnCreateView is sent before the base class's onViewCreated runs.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)
        getActionbar()?.let {
            it.title = getString(R.string.smartcard_renewal_renewed_title)
        }

        val bundle = requireArguments()
        // API 33 added a typed getParcelable, and older versions use the deprecated untyped call
        // with the same key "a".
        val smartCard: Parcelable? = if (Build.VERSION.SDK_INT >= 33) {
            bundle.getParcelable("a", SmartCard::class.java)
        } else {
            @Suppress("DEPRECATION") bundle.getParcelable("a")
        }
        // checkNotNull throws IllegalStateException if the arguments hold no card under "a".
        bindingHolder.binding.smartCardItem.setSmartCardProperties(checkNotNull(smartCard) as SmartCard)
        bindingHolder.binding.confirmButton.text =
            getString(requireArguments().getRequiredInt("b"))

        bindClickListeners()
    }

    private fun bindClickListeners() {
        bindingHolder.binding.confirmButton.setOnClickListener { onRenewClicked(it) }
    }

    /**
     * The clicked view is not used; any click completes the renewal through the renewal service
     * behind the view model (Idle ends the renewal workflow as done).
     */
    private fun onRenewClicked(v: View) {
        // instance is set by WorkflowViewModelFactory, so if no service has been built yet,
        // checkNotNull throws IllegalStateException.
        checkNotNull(SmartCardRenewalService.instance)._state.value = RenewalState.IdleState
    }

    companion object {
        /**
         * Arguments of the screen: the renewed [smartCard] under "a" and the confirm button's
         * text [messageRes] under "b".
         */
        fun bundle(smartCard: SmartCard, @StringRes messageRes: Int): Bundle = Bundle().apply {
            putParcelable("a", smartCard)
            putInt("b", messageRes)
        }
    }
}
