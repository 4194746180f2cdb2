/*
 * Shows smart cards grouped by pseudonym in an embeddable list and opens the wallet for a tapped
 * card. The view model is built from the cards passed to createInstance and publishes grouped
 * cards plus one-shot refresh results. Once the view exists, the fragment observes both: groups
 * rebuild the list adapter, and refresh results are passed to every registered listener. An
 * observer on the host activity's lifecycle synchronizes authenticators on each resume, while
 * refresh() makes the view model reload from the repository.
 */
package com.selvemex.idk.views.authenticatorlist

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.R
import com.selvemex.idk.base.view.BaseViewModelFragment
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.DualScrollBinding
import com.selvemex.idk.internal.OneShotEvent
import com.selvemex.idk.internal.PseudonymSmartCardGroup
import com.selvemex.idk.internal.RefreshResult
import com.selvemex.idk.internal.RepositoriesInjector
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.SmartCardGroup
import com.selvemex.idk.internal.SmartCardGrouper
import com.selvemex.idk.internal.SmartCardListResult
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.ViewModelProviderFactory
import com.selvemex.idk.internal.IdentityStringMapper
import com.selvemex.idk.internal.transitionBundle
import com.selvemex.idk.views.authenticatorlist.smartcards.DividerDecoration
import com.selvemex.idk.views.authenticatorlist.smartcards.PseudonymSmartCardGroupAdapter
import com.selvemex.idk.views.smartcard.SmartCardContext
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SmartCard
import kotlinx.coroutines.Dispatchers

/**
 * Embeddable view to display smartcards.
 */
internal class DDYSmartCardListFragment : BaseViewModelFragment<DDYSmartCardListViewModel>() {

    private val viewBindingHolder: ViewBindingHolder<DualScrollBinding> = ViewBindingHolder()
    /**
     * Reads and writes pass straight to the holder, so the binding is only usable after
     * initViewBinding has run in onCreateView.
     */
    var viewBinding: DualScrollBinding
        get() = viewBindingHolder.binding
        set(value) {

            viewBindingHolder.binding = value
        }

    /**
     * Each listener gets whether the latest changed grouping has any cards. It is a plain list:
     * the same lambda can be added twice, and removal takes out the first entry equal to the given
     * lambda, so callers must pass the same instance they added.
     */
    private val smartCardGroupsRefreshedListeners = mutableListOf<(hasSmartCards: Boolean) -> Unit>()

    /**
     * Nothing is posted to this handler here; showSmartCardGroups only clears whatever is pending
     * on it before rebuilding the list.
     */
    private val addSmartCardsHandler = Handler(Looper.getMainLooper())

    /**
     * The factory runs on first access and reads the initial cards from the arguments, so the
     * arguments must already be set, as createInstance does. Construction starts the first load
     * straight away from the view model's init.
     */
    override val viewModel: DDYSmartCardListViewModel by viewModels(
        factoryProducer = {

            ViewModelProviderFactory(

                viewModelProducer = {

                    val localLogger = ServicesInjector.lock.getInstance().logger
                    DDYSmartCardListViewModel(
                        initialSmartCards = getInitialSmartCards(),
                        smartCardService = SelvemexSDK.getInstance().smartCardService,
                        smartCardRepository = RepositoriesInjector.getInstance().smartCardRepository,
                        smartCardGroupOrganizer = SmartCardGrouper(),
                        ioDispatcher = Dispatchers.IO,
                        idkLogger = localLogger,
                        breadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(localLogger, DDYSmartCardListViewModel::class.java.name),
                    )
                },
            ).invoke()
        },
    )

    /**
     * Built on first use in onAttach, which also forces the view model to be created then;
     * onDetach removes this same instance.
     */
    private val ddyLifecycleObserver: DDYSmartCardListLifecycleObserver by lazy {

        DDYSmartCardListLifecycleObserver(viewModel)
    }

    /**
     * Stores the binding made by the factory and returns it, so callers can build and capture it
     * in one step.
     */
    fun initViewBinding(viewBindingFactory: () -> DualScrollBinding): DualScrollBinding {

        viewBindingHolder.binding = viewBindingFactory()
        return viewBindingHolder.binding
    }

    override fun onCreateView(

        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): NestedScrollView {

        initViewBinding { DualScrollBinding.inflate(inflater) }

        return viewBinding.rootView
    }

    /**
     * Unpacks the cards stored by createInstance. A missing entry fails with an
     * IllegalStateException at checkNotNull, which surfaces while the view model is being created.
     */
    private fun getInitialSmartCards(): List<SmartCard> {

        val bundle = requireArguments()
        // The typed lookup only exists from API 33 on.
        val initialSmartCards: Array<out Parcelable>? = if (Build.VERSION.SDK_INT >= 33) {

            bundle.getParcelableArray(ARG_INITIAL_SMARTCARDS, SmartCard::class.java)
        } else {

            @Suppress("DEPRECATION")
            bundle.getParcelableArray(ARG_INITIAL_SMARTCARDS)
        }

        // The pre-33 lookup is typed only as Parcelable, so the cast relies on createInstance
        // having stored SmartCard elements.
        @Suppress("UNCHECKED_CAST")
        return checkNotNull(initialSmartCards).toList() as List<SmartCard>
    }

    /**
     * Both observers are tied to viewLifecycleOwner, so they stop with the view and are added
     * again for each new view. LiveData then hands the latest groups straight to the new view.
     * Listeners run only when consume() returns a value, so a null from it leaves them untouched.
     */
    private fun observeViewModelEvents() {

        viewModel.smartCardGroups.observe(viewLifecycleOwner) { smartCardListResult: SmartCardListResult ->

            showSmartCardGroups(smartCardListResult.groups)
        }
        viewModel.refreshResult.observe(viewLifecycleOwner) { event: OneShotEvent<RefreshResult> ->

            event.consume()?.let { refreshInfo: RefreshResult ->

                for (

                    smartCardsRefreshedListener: (hasSmartCards: Boolean) -> Unit

                    in smartCardGroupsRefreshedListeners) {

                    smartCardsRefreshedListener.invoke(refreshInfo.hasSmartCards)
                }
            }
        }
    }

    /**
     * Does nothing when the fragment has no context. The wallet intent is started with the
     * transition bundle taken from that same context.
     */
    private fun openUserProfile(smartCard: SmartCard) {

        context?.let { nnContext ->

            val intent: Intent = (SelvemexIDK.getInstance() as IDKImpl).openWallet(

                context = nnContext,
                smartCard = smartCard,
                onSuccess = {},
                onFailure = {},
            )

            startActivity(

                intent,
                nnContext.transitionBundle,
            )
        }
    }

    /**
     * A new adapter is built on every emission instead of updating the old one. Each group's title
     * goes through IdentityStringMapper, and every group shares the same tap hint. An empty group
     * list yields an empty adapter.
     */
    private fun showSmartCardGroups(smartCardGroups: List<SmartCardGroup>) {

        addSmartCardsHandler.removeCallbacksAndMessages(null)

        val tapToOpenWalletHint: String = getString(R.string.authenticators_list_embedded_tap_to_open_wallet)
        val labelGenerator: (String) -> CharSequence =
                IdentityStringMapper
        val adapter = PseudonymSmartCardGroupAdapter(

            smartCardGroups.map { smartCardGroup: SmartCardGroup ->

                PseudonymSmartCardGroup(

                    smartCardGroup.title.let { pseudonym: String -> labelGenerator(pseudonym) },
                    tapToOpenWalletHint,
                    smartCards = smartCardGroup.smartCards,
                )
            },
            SmartCardContext.AUTHENTICATE,
        ).apply {

            // The card is selected in the repository before the wallet opens, so the selection is
            // already stored when the next screen starts.
            onClickListener = { smartCard: SmartCard ->

                viewModel.smartCardRepository.selectSmartCard(smartCard)
                openUserProfile(smartCard)
            }
        }

        viewBinding.list.adapter = adapter
    }

    /**
     * Listeners are kept across view recreation because the list belongs to the fragment, not to
     * the view.
     */
    fun addSmartCardGroupsRefreshedListener(callback: (hasSmartCards: Boolean) -> Unit) {

        smartCardGroupsRefreshedListeners += callback
    }

    /**
     * The observer watches the activity, not the fragment, so synchronization follows the
     * activity's resumes.
     */
    override fun onAttach(context: Context) {

        super.onAttach(context)

        activity?.lifecycle?.addObserver(ddyLifecycleObserver)
    }

    /**
     * The view model is told only after the base class has torn down the view.
     */
    override fun onDestroyView() {

        super.onDestroyView()

        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    /**
     * Removal happens before the base onDetach, undoing the add made in onAttach.
     */
    override fun onDetach() {

        activity?.lifecycle?.removeObserver(ddyLifecycleObserver)
        super.onDetach()
    }

    /**
     * The OnCreateView event is sent before the base class runs. Every call adds a divider to the
     * list of a freshly inflated binding, and it registers observers for this view's lifecycle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        super.onViewCreated(view, savedInstanceState)

        viewBinding.topScrollView.isNestedScrollingEnabled = true
        viewBinding.list.addItemDecoration(DividerDecoration.create(resources))
        observeViewModelEvents()
    }

    /**
     * A null list makes the view model fetch the current cards from the repository rather than
     * reuse the initial ones.
     */
    fun refresh() {

        viewModel.refreshAuthenticators(smartCards = null)
    }

    fun removeSmartCardGroupsRefreshedListener(callback: (hasSmartCards: Boolean) -> Unit) {

        smartCardGroupsRefreshedListeners -= callback
    }

    companion object {

        /**
         * This key is shared by createInstance when writing and getInitialSmartCards when reading.
         */
        private const val ARG_INITIAL_SMARTCARDS: String = "a"

        /**
         * The list starts with the given cards, read by the view model when it is first created.
         */
        fun createInstance(smartCards: List<SmartCard>): DDYSmartCardListFragment =
            DDYSmartCardListFragment().apply {
                arguments = Bundle().apply { putParcelableArray(ARG_INITIAL_SMARTCARDS, smartCards.toTypedArray()) }
            }
    }
}
