/*
 * Shows the remote-login screen that checks a chosen smart card against the authorization's
 * allowed card types, and passes the result back to the workflow. newInstance packs the card,
 * authorization info and payload into the fragment arguments, and the view model factory reads
 * them back when viewModel is first accessed. setUpLifecycleObservers sets the title and alert
 * texts and then binds four LiveData streams: header, card list, alert and state events. State
 * events go straight to sendWorkflowEvent. onConfirm sends Checking, and onDestroyView forwards
 * OnDestroyView to the view model.
 */
package com.selvemex.idk.workflow.remotelogin.checksmartcardlevel

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.AuthorizationDescriptionProvider
import com.selvemex.idk.internal.CheckSmartCardLevelCallback
import com.selvemex.idk.internal.ImageFetchedImpl
import com.selvemex.idk.internal.InfoScreenBinding
import com.selvemex.idk.internal.RepositoriesInjector
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.SmartCardAdapter
import com.selvemex.idk.internal.ViewModelProviderFactory
import com.selvemex.idk.internal.hide
import com.selvemex.idk.internal.show
import com.selvemex.idk.workflow.remotelogin.base.RemoteLoginFragment
import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.URLLoginPayload
import com.selvemex.uicomponents.sdk.list.DDYListGroup2
import com.selvemex.uicomponents.sdk.list.DDYTransparentListGroup

internal class CheckSmartCardLevelFragment :
    RemoteLoginFragment<CheckSmartCardLevelViewModel, InfoScreenBinding>() {

    /**
     * Exposed as onConfirm, so confirming the screen reports SmartCardLevelState.Checking to the
     * workflow.
     */
    private val backAction: () -> Unit = {
        sendWorkflowEvent(SmartCardLevelState.Checking)
    }

    /**
     * viewModels builds this lazily on first access, so the factory lambda reads the arguments
     * only then. If the arguments were not set the way newInstance sets them, the getters below
     * throw at that point.
     */
    override val viewModel: CheckSmartCardLevelViewModel by viewModels(
        factoryProducer = ViewModelProviderFactory {
            CheckSmartCardLevelViewModel(
                smartCard = smartCard,
                authorizationInfo = authorizationInfo,
                textProvider = AuthorizationDescriptionProvider(requireActivity().applicationContext),
                payload = payload,
                authorizationService = SelvemexSDK.getInstance().authorizationService,
                smartCardRepository = RepositoriesInjector.getInstance().smartCardRepository,
                imageFetcher = ImageFetchedImpl(),
                idkLogger = ServicesInjector.lock.getInstance().logger
            )
        }
    )

    /**
     * Computed from the arguments on every access. A missing entry gives null from
     * getParcelableCompat, and checkNotNull turns that into an IllegalStateException. The two
     * getters below follow the same rule.
     */
    private val smartCard: SmartCard
        get() = checkNotNull(requireArguments().getParcelableCompat<SmartCard>(ARG_CHOSEN_SMART_CARD))

    private val authorizationInfo: AuthorizationInfo
        get() = checkNotNull(requireArguments().getParcelableCompat<AuthorizationInfo>(ARG_AUTHORIZATION_INFO))

    private val payload: URLLoginPayload
        get() = checkNotNull(requireArguments().getParcelableCompat<URLLoginPayload>(ARG_PAYLOAD))

    override val onConfirm: () -> Unit
        get() = backAction

    /**
     * Both alert texts are assigned before bindObservers runs, so the alert observer only has to
     * switch visibility.
     */
    override fun setUpLifecycleObservers() {
        observeViewModel()
        setActionbarTitle(R.string.passwordless_login_select_smart_card_title)

        with(bindingHolder.binding) {
            warningAlert.text =
                getString(R.string.passwordless_login_select_smart_card_no_smart_cards_alert)
            infoAlert.text =
                getString(R.string.passwordless_login_select_smart_card_service_but_no_smart_cards_alert)
        }
        bindObservers()
    }

    private fun bindObservers() {
        viewModel.run {
            // distinctUntilChanged drops a state that equals the previous one, so the header,
            // title and body are rebound only when the state actually differs.
            cardList.distinctUntilChanged().observe(viewLifecycleOwner) { viewState ->
                setRequesterLogo(
                    viewState.requesterLogo,
                    viewState.isRequesterLogoBackgroundVisible,
                    bindingHolder.binding.heroImage,
                    bindingHolder.binding.bannerContainer,
                    bindingHolder.binding.divider
                )

                // The assignment inside let yields Unit, never null, so the elvis branch runs only
                // when descriptionLine1 is null and hides the title.
                viewState.descriptionLine1?.let {
                    bindingHolder.binding.titleText.show()
                    bindingHolder.binding.titleText.text = it
                } ?: bindingHolder.binding.titleText.hide()

                bindingHolder.binding.bodyText.show()
                bindingHolder.binding.bodyText.text = viewState.descriptionLine2
                bindingHolder.binding.bodyText.show()
            }

            // An empty card list adds nothing and leaves the container as it is. Example: two
            // cards with showTitle true add one group, labelled with the plural title, that holds
            // both cards.
            smartCardList.observe(viewLifecycleOwner) { state ->
                val smartCards = state.smartCards
                if (smartCards.isNotEmpty()) {
                    bindingHolder.binding.contentContainer.addView(
                        createSmartCardListGroup(
                            smartCards,
                            state.showTitle
                        )
                    )

                    bindingHolder.binding.contentContainer.visibility = View.VISIBLE
                }
            }

            // Insufficient reveals infoAlert and Sufficient reveals warningAlert. Neither branch
            // hides the other alert.
            alert.observe(viewLifecycleOwner) { result ->
                when (result) {
                    SmartCardLevelResult.Insufficient -> bindingHolder.binding.infoAlert.visibility =
                        View.VISIBLE
                    SmartCardLevelResult.Sufficient -> bindingHolder.binding.warningAlert.visibility =
                        View.VISIBLE
                }
            }

            // Every state event from the view model is forwarded unchanged to the workflow.
            stateEvents.observe(viewLifecycleOwner) { sendWorkflowEvent(it) }
        }
    }

    /**
     * Builds a transparent list group with an optional title whose wording depends on the count:
     * exactly one card picks the singular string, and any other count picks the plural. The cards
     * go into a vertically laid out RecyclerView whose SmartCardAdapter reports through a
     * CheckSmartCardLevelCallback bound to this fragment.
     */
    private fun createSmartCardListGroup(
        smartCards: List<SmartCard>,
        showTitle: Boolean
    ): DDYListGroup2 {
        val context = requireContext()
        return DDYTransparentListGroup(context).apply {
            if (showTitle) {
                labelType = DDYListGroup2.LabelType.TITLE
                label = if (smartCards.size == 1) {
                    getString(R.string.passwordless_login_select_smart_card_group_title_smart_card)
                } else {
                    getString(R.string.passwordless_login_select_smart_card_group_title_smart_cards)
                }
            } else {
                labelType = DDYListGroup2.LabelType.NONE
            }
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val recyclerView = RecyclerView(context)
            recyclerView.layoutParams = layoutParams
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.adapter = SmartCardAdapter(
                smartCards,
                CheckSmartCardLevelCallback(this@CheckSmartCardLevelFragment)
            )
            // The same full-width, wrap-content params are set on the RecyclerView and passed
            // again when it is added as the group's child.
            addChildView(recyclerView, layoutParams)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        // The binding is kept in bindingHolder, where the observers above read it.
        bindingHolder.binding = InfoScreenBinding.bind(inflater.inflate(R.layout.idk_fragment_remote_login_check_smart_card_level, container, false))
        return bindingHolder.binding.root
    }

    /**
     * super runs first, and only then is the view model told that the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    companion object {
        /**
         * These keys pair newInstance with the argument getters and must match on both sides.
         */
        private const val ARG_CHOSEN_SMART_CARD = "a"
        private const val ARG_AUTHORIZATION_INFO = "b"
        private const val ARG_PAYLOAD = "c"

        /**
         * Creating the fragment without these arguments makes requireArguments throw in the
         * getters above.
         */
        fun newInstance(
            smartCard: SmartCard,
            authorizationInfo: AuthorizationInfo,
            payload: URLLoginPayload
        ): CheckSmartCardLevelFragment =
            CheckSmartCardLevelFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_CHOSEN_SMART_CARD, smartCard)
                    putParcelable(ARG_AUTHORIZATION_INFO, authorizationInfo)
                    putParcelable(ARG_PAYLOAD, payload)
                }
            }
    }
}

/**
 * On API 33 and above this uses the class-checked getParcelable overload. On older versions it
 * falls back to the deprecated untyped call, and the reified type parameter supplies T for the
 * cast.
 */
private inline fun <reified T : Parcelable> Bundle.getParcelableCompat(key: String): T? =
    if (Build.VERSION.SDK_INT >= 33) {
        getParcelable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelable(key)
    }
