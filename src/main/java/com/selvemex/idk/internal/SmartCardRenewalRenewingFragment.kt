/*
 * Shows a smart card taken from the fragment arguments while its renewal runs, and reports a
 * failed renewal in a dialog. onViewCreated reads the card, wires the view model observers and
 * builds the notification listener, then starts the renewal on first creation only. onStart and
 * onStop register and unregister that listener, so it must exist before onStart. A loading flag
 * from the view model toggles the card's loading state, and a non-null result opens one dialog: an
 * SDK error goes to the shared error dialog, and any other failure gets retry and back-to-list
 * buttons.
 */
package com.selvemex.idk.internal

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.selvemex.idk.R
import com.selvemex.idk.base.view.BaseViewModelFragment
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.smartcard.renewal.renewing.SmartCardRenewalRenewingFragmentRegisterNotificationListener1 as RegisterNotificationListener
import com.selvemex.idk.workflow.smartcard.renewal.renewing.SmartCardRenewalRenewingViewModel
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import com.selvemex.uicomponents.sdk.icon.FontIcon
import dialog.MessageDialog

/**
 * Fragment where the smart card is being renewed. Errors are shown as a dialog.
 *
 * The following arguments are needed to render this screen:
 * [SmartCard]: The smart card that is linked to the renewal.
 */
internal class SmartCardRenewalRenewingFragment :
    BaseViewModelFragment<SmartCardRenewalRenewingViewModel>() {

    override val viewModel: SmartCardRenewalRenewingViewModel
            by viewModels { SmartCardRenewalViewModelFactory() }

    private val binding = BindingHolder<SmartCardItemBinding2>()

    /**
     * Assigned in onViewCreated, which the fragment lifecycle runs before onStart, where register
     * is first called.
     */
    private lateinit var messagingManager: RegisterNotificationListener

    /**
     * Set when a result dialog opens; while it is true, further results are ignored, so a value
     * that LiveData delivers again does not stack a second dialog.
     */
    internal var errorShown = false

    fun observeViewModelEvents() {
        // The observed Boolean drives the card's loading state: true starts it, false stops it.
        viewModel.renewalSuccess.observe(viewLifecycleOwner) { isRenewing ->
            if (isRenewing) {
                binding.binding.smartCardItem.startLoading()
            } else {
                binding.binding.smartCardItem.stopLoading()
            }
        }

        viewModel.renewalResult.observe(viewLifecycleOwner) { result ->
            if (result != null && !errorShown) {
                errorShown = true
                // SDK errors go to the shared error dialog with two actions built from this
                // fragment; any other failure builds its own dialog below.
                when (result.failure) {
                    is SelvemexSDKError -> {
                        showErrorDialog(
                            this,
                            result.failure,
                            ViewModelResetLambda(this),
                            ClearSmartCardAction(this),
                        )
                    }
                    else -> {
                        // Skipped when the fragment has no context; both buttons keep the dialog
                        // open, one calling renew again and the other returning to the list.
                        context?.let {
                            val title = getString(R.string.smartcard_renewal_failed_title)
                            MessageDialog(
                                it,
                                title,
                                icon = FontIcon("exclamation-circle"),
                                message =
                                getString(R.string.smartcard_renewal_failed_description),
                                buttons = listOf(
                                    MessageDialog.DialogButton(
                                        label = getString(R.string.common_try_again),
                                        style = MessageDialog.ButtonStyle.PRIMARY,
                                        dismissOnClick = false,
                                    ) { viewModel.renew() },
                                    MessageDialog.DialogButton(
                                        label = getString(
                                            R.string.smartcard_renewal_failed_secondary_button_title
                                        ),
                                        style = MessageDialog.ButtonStyle.SECONDARY,
                                        dismissOnClick = false,
                                    ) { viewModel.popBackToListOnRenewalFailed() }
                                )
                            ).show()
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding.binding = InflateSmartCardRenewalBinding(inflater)()
        return binding.binding.root
    }

    override fun onStart() {
        super.onStart()
        messagingManager.register()
    }

    override fun onStop() {
        // Unregistered before super.onStop, mirroring register after super.onStart.
        messagingManager.unregister()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Paired with the OnDestroyView event sent in onDestroyView.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        actionbar?.title = getString(R.string.smartcard_renewal_renewing_title)

        // The smart card to renew is passed in the fragment arguments
        val args = requireArguments()
        // API 33 added the typed getParcelable, and older versions use the deprecated untyped one;
        // both read key "a", the key that bundle() writes.
        val parcelable: Parcelable? =
            if (Build.VERSION.SDK_INT >= 33) {
                args.getParcelable("a", SmartCard::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getParcelable("a")
            }
        // A missing card throws IllegalStateException here, so the screen must be opened with
        // arguments from bundle().
        binding.binding.smartCardItem.setSmartCardProperties(checkNotNull(parcelable) as SmartCard)

        observeViewModelEvents()

        messagingManager = RegisterNotificationListener(
            this,
            requireContext(),
            arrayOf(NotificationAction.LoginSmartCard::class.java)
        )

        // A non-null savedInstanceState means the fragment is being recreated, so the renewal that
        // already started is not requested again.
        if (savedInstanceState == null) viewModel.renew()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    companion object {
        private const val DEFAULT_CODE = 0

        /** The arguments of this screen: the smart card that is renewed, under "a". */
        fun bundle(smartCard: SmartCard) = Bundle().apply { putParcelable("a", smartCard) }
    }
}

/** The renewal workflow names the renewing screen its loading screen. */
internal typealias SmartCardRenewalLoadingFragment = SmartCardRenewalRenewingFragment
