/*
 * Shows the More menu and turns its item taps into navigation, view-model requests or browser
 * launches. Profile, smart card and account taps navigate directly. Help, terms and privacy taps
 * ask the view model for a link and start that item's spinner. The spinner stays on until a
 * matching navigation event stops it and opens the URL. A no-connection state shows a dialog whose
 * retry repeats the request and whose cancel stops all three spinners. Lifecycle callbacks are
 * forwarded to the view model, which can make the profile group visible.
 */
package com.selvemex.view.menu.more

import com.selvemex.idk.internal.getActionbar
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import com.selvemex.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.uicomponents.sdk.list.DDYListItem
import databinding.MoreBinding
import dialog.MessageDialog
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.selvemex.idk.internal.ViewBindingHolder

class MoreFragment : BaseFragment() {
    /**
     * Holds the inflated binding, and the binding getter below reads from it, so binding is usable
     * only after initBinding runs in onCreateView.
     */
    private val viewBindingHolder = ViewBindingHolder<MoreBinding>()
    private val viewModel: MoreViewModel by viewModel()
    private val binding get() = viewBindingHolder.binding

    companion object {
        /**
         * Tries a plain ACTION_VIEW intent first; if no activity handles it, startActivity throws
         * ActivityNotFoundException and the same intent is launched again wrapped in a chooser
         * with no title.
         */
        private fun openUrl(fragment: MoreFragment, url: String) {
            val browserIntent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
            }

            try {
                fragment.startActivity(browserIntent)
            } catch (e: ActivityNotFoundException) {
                // Activity for browsing was not found. Present choice to the user.
                fragment.startActivity(Intent.createChooser(browserIntent, null))
            }
        }

        /**
         * Maps a boolean onto the item's startLoading or stopLoading call so each handler can
         * switch a spinner with a single call.
         */
        private fun setItemLoading(loading: Boolean, item: DDYListItem) {
            if (loading) {
                item.startLoading()
            } else {
                item.stopLoading()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // initBinding must run before anything below, because every listener and observer in this
        // method reads binding.
        val layoutView = viewBindingHolder.initBinding { MoreBinding.inflate(inflater) }
        binding.profileItem.setOnClickListener {
            findNavController().navigate(R.id.action_moreFragment_to_profileFragment)
        }
        binding.smartCardItem.setOnClickListener {
            findNavController().navigate(R.id.action_moreFragment_to_smartCardsFragment)
        }
        binding.helpItem.setOnClickListener {
            // The spinner started next is stopped only by the matching navigation event or by the
            // cancel button of the no-connection dialog.
            viewModel.openHelpPage()
            setItemLoading(true, binding.helpItem)
        }
        binding.termsConditionsItem.setOnClickListener {
            viewModel.openTermsConditionsPage()
            setItemLoading(true, binding.termsConditionsItem)
        }
        binding.privacyItem.setOnClickListener {
            viewModel.openPrivacyPage()
            setItemLoading(true, binding.privacyItem)
        }
        binding.accountItem.setOnClickListener {
            findNavController().navigate(R.id.action_moreFragment_to_accountFragment)
        }
        binding.appStoreItem.setOnClickListener {
            // No spinner is started here because openAppStore sends no event back that could stop
            // it.
            viewModel.openAppStore()
        }

        binding.versionItem.description = "6.37.0+1061"

        // A null content from consume falls to the else branch and is ignored.
        // Dismiss only ever makes profileGroup visible; nothing here hides it again.
        viewModel.navigationEvents.observe(viewLifecycleOwner) { event ->
            when (val moreEvent = event.consume()) {
                is MoreEvent.OpenHelpPage -> {
                    // The spinner is stopped before the browser opens, so the item is idle when
                    // the user comes back to this screen.
                    setItemLoading(false, binding.helpItem)
                    openUrl(this, moreEvent.url)
                }

                is MoreEvent.OpenTermsConditionsPage -> {
                    setItemLoading(false, binding.termsConditionsItem)
                    openUrl(this, moreEvent.url)
                }

                is MoreEvent.OpenPrivacyPage -> {
                    setItemLoading(false, binding.privacyItem)
                    openUrl(this, moreEvent.url)
                }

                is MoreEvent.Dismiss -> binding.profileGroup.visibility = View.VISIBLE

                else -> Unit
            }
        }

        // Both observers use viewLifecycleOwner, so they are removed with the view and attached
        // again on the next onCreateView.
        viewModel.uiStateEvents.observe(viewLifecycleOwner) { event ->
            when (val uiState = event.consume()) {
                is MoreUiState.NoConnection -> context?.let { context: Context ->
                    MessageDialog(
                        context,
                        getString(R.string.common_no_connection_title),
                        FontIcon("server-slash"),
                        getString(R.string.common_no_connection_message),
                        listOf(
                            MessageDialog.DialogButton(
                                getString(R.string.common_try_again),
                                MessageDialog.ButtonStyle.PRIMARY,
                            ) { uiState.retryEvent() },
                            MessageDialog.DialogButton(
                                getString(R.string.common_cancel),
                                MessageDialog.ButtonStyle.SECONDARY,
                            ) {
                                // Cancel cannot tell which item started the failed request, so it
                                // stops all three spinners; retry leaves them running because the
                                // repeated request posts its own event.
                                binding.helpItem.stopLoading()
                                binding.termsConditionsItem.stopLoading()
                                binding.privacyItem.stopLoading()
                            }
                        ),
                    ).show()
                }

                else -> Unit
            }
        }

        return layoutView.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model passes this event on to its breadcrumb logger.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onResume() {
        super.onResume()
        // When getActionbar returns null, the title is left unchanged.
        getActionbar()?.setTitle(getString(R.string.more_navigation_title))
        // On resume the view model checks the device's smart cards and may post Dismiss, which
        // makes profileGroup visible.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnResume)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dispatched before super.onViewCreated, so the view model receives OnCreateView ahead of
        // the base class's handling.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)
    }
}
