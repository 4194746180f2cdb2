/*
 * Remote-login approval screen. Its view model is built from two Parcelable arguments that
 * newInstance stores, plus SDK services, and the layout is inflated through
 * AuthorizeRemoteLoginBinder. setUpLifecycleObservers wires the buttons and observes four sources.
 * content draws the requester logo, the description, the last used card and the shared details,
 * along with a fetch error and its retry link. resultStateLiveData shows SDK errors in the same
 * alert. state closes the flow when the request is dismissed, and events are forwarded as workflow
 * events.
 */
package com.selvemex.idk.workflow.remotelogin.base

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.selvemex.idk.R
import com.selvemex.idk.internal.AuthenticateSmartCardBinding2
import com.selvemex.idk.internal.AuthorizationTextBuilder
import com.selvemex.idk.internal.AuthorizeRemoteLoginBinder
import com.selvemex.idk.internal.CountryListFetcher
import com.selvemex.idk.internal.ImageFetchedImpl
import com.selvemex.idk.internal.RemoteLoginTexts
import com.selvemex.idk.internal.RepositoriesInjector
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.SharedDetailsAdapter
import com.selvemex.idk.internal.ViewModelFactoryProducer
import com.selvemex.idk.internal.getErrorMessage
import com.selvemex.idk.internal.isNightMode
import com.selvemex.idk.internal.hide
import com.selvemex.idk.internal.show
import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.URLLoginPayload
import kotlinx.coroutines.launch

/**
 * Last screen of a remote login: names who asks for the login, the smart card that answers and the
 * details that are shared, and lets the user approve or deny. Its steps go to RemoteLoginSolution.
 */
internal class AuthorizeRemoteLoginFragment :
    RemoteLoginFragment<AuthorizeRemoteLoginViewModel, AuthenticateSmartCardBinding2>() {

    /**
     * The factory reads requireArguments, so the view model must first be accessed after
     * newInstance has set the arguments; either value can be null if its key is absent.
     */
    override val viewModel: AuthorizeRemoteLoginViewModel by viewModels(
        factoryProducer = ViewModelFactoryProducer {
            val sdk = SelvemexSDK.getInstance()
            AuthorizeRemoteLoginViewModel(
                authorizationInfo = requireArguments().getParcelableCompat(ARG_AUTHORIZATION_INFO),
                authorizeRemoteLoginMapper = AuthorizationTextBuilder(RemoteLoginTexts(requireContext().applicationContext)),
                userService = sdk.userService,
                countryListFetcher = CountryListFetcher(sdk),
                payload = requireArguments().getParcelableCompat(ARG_PAYLOAD),
                authorizationService = sdk.authorizationService,
                smartCardRepository = RepositoriesInjector.getInstance().smartCardRepository,
                imageFetcher = ImageFetchedImpl(),
                idkLogger = ServicesInjector.lock.getInstance().logger
            )
        }
    )

    /**
     * One adapter lives with the fragment instance and is attached to the list whenever the
     * observers are set up.
     */
    private val sharedDetailsAdapter = SharedDetailsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binder builds the binding, which is stored in the holder before its root is
        // returned, so later methods can read bindingHolder.binding.
        bindingHolder.binding = AuthorizeRemoteLoginBinder(this)()
        return bindingHolder.binding.root
    }

    /**
     * Observers are registered before the title and the click listeners are set.
     */
    override fun setUpLifecycleObservers() {
        observeViewModel()
        setActionbarTitle(R.string.passwordless_login_select_smart_card_title)

        with(bindingHolder.binding) {
            list.layoutManager = LinearLayoutManager(requireContext())
            // Nested scrolling is off so the list scrolls together with its parent rather than on
            // its own.
            list.isNestedScrollingEnabled = false
            list.adapter = sharedDetailsAdapter
            // Approving authorizes the payload; the neutral button denies the login.
            includedBinding.confirmButton.setOnClickListener {
                // Without a payload, a tap does nothing and no spinner starts.
                val payload = viewModel.payload ?: return@setOnClickListener
                includedBinding.confirmButton.startLoading()
                // The authorization runs in the view model's scope, so it is not tied to the
                // view's lifecycle.
                viewModel.viewModelScope.launch { viewModel.authorizeLoginPayload(payload) }
            }
            // The cancel button passes false to onSecondaryAction.
            includedBinding.cancelButton.setOnClickListener { viewModel.onSecondaryAction(false) }
            // Retry passes whether the device is in night mode.
            linkButton.setOnClickListener { viewModel.retryWithState(requireContext().isNightMode()) }
        }

        viewModel.content.observe(viewLifecycleOwner) { state ->
            state ?: return@observe
            with(bindingHolder.binding) {
                setRequesterLogo(state.requesterLogo, state.requesterLogoBackgroundVisible, icon, container, divider)
                titleText.text = state.description
                state.lastUsedSmartCard?.let { smartCardItem.setSmartCardProperties(it) }
                sharedDetailsAdapter.submitList(state.shareableAttributeDetailsUiModelList)
                // The spinner started on confirm stops only when the state enables the buttons;
                // otherwise it keeps running.
                if (state.authorizeRemoteLoginButtonsEnabled) includedBinding.confirmButton.stopLoading()
                val error = state.fetchSharableAttributesError
                // The alert and the retry link appear and disappear together, so retry is offered
                // only while a fetch error is present.
                if (error == null) {
                    warningAlert.hide()
                    linkButton.hide()
                } else {
                    val errorMessage = getErrorMessage(error)
                    warningAlert.title = errorMessage.title
                    warningAlert.text = errorMessage.message
                    warningAlert.errorCode = errorMessage.errorCode
                    warningAlert.show()
                    linkButton.show()
                }
            }
        }

        // Only SDKError results are shown here, in the alert content also uses, so a later content
        // without a fetch error hides it again.
        viewModel.resultStateLiveData.observe(viewLifecycleOwner) { result ->
            if (result is RemoteLoginResult.SDKError) {
                val errorMessage = getErrorMessage(result.error)
                with(bindingHolder.binding.warningAlert) {
                    title = errorMessage.title
                    text = errorMessage.message
                    errorCode = errorMessage.errorCode
                    show()
                }
            }
        }

        // A login request that no longer exists closes the flow.
        viewModel.state.observe(viewLifecycleOwner) { result ->
            if (result == RemoteLoginResult.DismissedState) viewModel.closeFlow.value = true
        }

        // Events pass to the workflow unchanged.
        viewModel.events.observe(viewLifecycleOwner) { sendWorkflowEvent(it) }
    }

    companion object {
        /**
         * newInstance and the view model factory read the arguments under these keys.
         */
        private const val ARG_AUTHORIZATION_INFO = "a"
        /**
         * These keys only need to be unique within this fragment's argument bundle.
         */
        private const val ARG_PAYLOAD = "b"

        /**
         * The values are stored as fragment arguments before the fragment is attached, so they are
         * kept when the fragment is recreated.
         */
        fun newInstance(authorizationInfo: AuthorizationInfo, payload: URLLoginPayload): AuthorizeRemoteLoginFragment =
            AuthorizeRemoteLoginFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_AUTHORIZATION_INFO, authorizationInfo)
                    putParcelable(ARG_PAYLOAD, payload)
                }
            }
    }
}

/**
 * API 33 added the typed getParcelable overload; lower levels use the deprecated untyped one.
 */
private inline fun <reified T : Parcelable> Bundle.getParcelableCompat(key: String): T? =
    if (Build.VERSION.SDK_INT >= 33) {
        // The reified T provides the class that the typed overload needs.
        getParcelable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelable(key)
    }
