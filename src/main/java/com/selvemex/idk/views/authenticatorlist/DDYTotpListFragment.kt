package com.selvemex.idk.views.authenticatorlist

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.PersistableBundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.selvemex.idk.R
import com.selvemex.idk.base.view.BaseViewModelFragment
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ErrorDialogHandler
import com.selvemex.idk.internal.ScrollListBinding
import com.selvemex.idk.internal.SdkErrorHandler2
import com.selvemex.idk.internal.SwipeActionCallback
import com.selvemex.idk.internal.TotpListAdapter
import com.selvemex.idk.internal.TotpListRefreshAction
import com.selvemex.idk.internal.TotpResult2
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.ViewModelProviderFactory
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.sdk.SelvemexSDKError

import dialog.MessageDialog

/**
 * Fragment that shows the list of TOTPs.
 */
internal class DDYTotpListFragment : BaseViewModelFragment<DDYTotpListViewModel>() {
	private val viewBindingHolder = ViewBindingHolder<ScrollListBinding>()
	private val totpCounterTickListeners = mutableListOf<(Int) -> Unit>()
	private val totpListRefreshedListeners = mutableListOf<(Boolean) -> Unit>()

	/**
	 * TOTP list adapter and its interactions.
	 */
	private val totpAdapter: TotpListAdapter by lazy {
		// Lazy so one adapter, with its current items, outlives view recreation; both actions keep
		// a reference to this fragment.
		TotpListAdapter(
			copyCallback = CopyTotpAction(this),
			onItemDelete = ShowDeleteTotpDialogAction(this)
		)
	}

	/**
	 * See [BaseViewModelFragment].
	 */
	override val viewModel: DDYTotpListViewModel by viewModels(
		factoryProducer = ViewModelProviderFactory { DDYTotpListViewModel() }
	)

	/**
	 * Observes the hosting activity's lifecycle on behalf of the view model.
	 */
	private val ddyLifecycleObserver by lazy {
		// Lazy so the same instance is added in onAttach and removed in onDetach.
		DDYTotpListLifecycleObserver(viewModel = viewModel)
	}

	open fun initViewBinding(viewBindingFactory: () -> ScrollListBinding): ScrollListBinding {
		viewBindingHolder.binding = viewBindingFactory()
		return viewBindingHolder.binding
	}

	/**
	 * Creates and initializes the view hierarchy of the fragment.
	 */
	final override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): NestedScrollView = initViewBinding { ScrollListBinding.inflate(inflater) }.rootView

	/**
	 * Callback function that is called when
	 * [DDYTotpListViewModel.deleteResult][DDYTotpListViewModel.deleteResult] is successful.
	 */
	private fun handleTotpDeleted(result: TotpUiState.Success) {
		val adapter = totpAdapter
		val removedItemIndex =
			adapter.items.indexOfFirst { it.totp.totpDetails.id == result.totpResult.totp.totpDetails.id }
		if (removedItemIndex < 0) { // Item not found in the list, nothing can be done.
			return
		}
		adapter.items.removeAt(removedItemIndex)
		adapter.notifyItemRemoved(removedItemIndex)
		// Rebinds the rows from the removed position onward so they pick up their new positions;
		// the notified range reaches the end of the shortened list.
		adapter.notifyItemRangeChanged(removedItemIndex, adapter.items.size - removedItemIndex)
	}

	/**
	 * Copy the provided [totpResult] to the clipboard, marked as sensitive content.
	 */
	fun copyTotp(totpResult: String) = context?.let {
		// A missing clipboard service gives null here, and the copy is then skipped silently
		// instead of throwing.
		val clipboardManager = it.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
		val clip = ClipData.newPlainText("authentication code", totpResult).apply {
			description.extras = PersistableBundle().apply {
				// Flags the clip as sensitive so the system clipboard preview can hide the code.
				putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true)
			}
		}
		clipboardManager?.setPrimaryClip(clip)
	}

	/**
	 * Animates a fade and scale in effect to show a view on the screen.
	 *
	 * @param element the view to animate
	 * @param delay the amount of delay before the view appears on the screen
	 * @param onAnimationComplete action that is executed when the animation is complete
	 */
	fun popIn(element: View, delay: Long, onAnimationComplete: () -> Unit) {
		AnimationUtils.loadAnimation(context, R.anim.idk_pop_in).also { animation ->
			animation.startOffset = delay
			animation.setAnimationListener(object : Animation.AnimationListener {
				override fun onAnimationEnd(animation: Animation) = onAnimationComplete()
				override fun onAnimationRepeat(animation: Animation) = Unit
				override fun onAnimationStart(animation: Animation) = Unit
			})
		}.run(element::startAnimation)
	}

	/**
	 * Applies "pop in" animation to the TOTP corresponding to the specified [index].
	 *
	 * The animation is deferred to the next pre-draw pass so that the item view exists.
	 *
	 * @see [pop in TOTP][DDYTotpListFragment.popIn]
	 */
	private fun RecyclerView.popInElementOnAdded(index: Int) {
		val recyclerView = this
		recyclerView.viewTreeObserver.addOnPreDrawListener(object :
			ViewTreeObserver.OnPreDrawListener {
			override fun onPreDraw(): Boolean {
				// Removed first so the animation runs once; returning true lets the current frame
				// draw either way.
				recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
				// The fragment may be detached by the time the frame draws, and the view binding
				// must not be touched then.
				if (!isAdded) return true
				// Uses the child index among the laid-out views, which matches the adapter
				// position only while the list is not scrolled past the top.
				recyclerView.getChildAt(index).also { child ->
					popIn(child, 100L) { viewBinding.contentScroll.smoothScrollTo(0, child.y.toInt(), SMOOTH_SCROLL_DURATION_MS) }
				}
				return true
			}
		})
	}

	/**
	 * Initialize the RecyclerView for TOTPs.
	 */
	private fun setupTOTPRecyclerView() {
		viewBinding.itemsList.apply {
			adapter = totpAdapter
			this@DDYTotpListFragment.context?.let { context ->
				val trashIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.idk_ic_trash)
					?.also {
						val onPrimary = ContextCompat.getColor(context, R.color.ddyDestructiveButtonTextColor)
						// SRC_ATOP tints only the icon's opaque pixels, keeping its shape.
						it.colorFilter = PorterDuffColorFilter(onPrimary, PorterDuff.Mode.SRC_ATOP)
					}

				val copyIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.idk_ic_copy)
					?.also {
						val onSecondary = ContextCompat.getColor(context, R.color.ddyPrimaryButtonTextColor)
						it.colorFilter = PorterDuffColorFilter(onSecondary, PorterDuff.Mode.SRC_ATOP)
					}
				val deletionBackgroundColor = ContextCompat.getColor(context, R.color.ddyDestructiveButtonBackgroundColor)
				val deletionBackground = ColorDrawable(deletionBackgroundColor)
				val copyBackgroundColor = ContextCompat.getColor(context, R.color.ddyPrimaryButtonBackgroundColor)
				val copyBackground = ColorDrawable(copyBackgroundColor)

				ItemTouchHelper(
					SwipeActionCallback(
						ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
						deletionBackground,
						copyBackground,
						copyIcon,
						trashIcon,
						totpAdapter
					)
				).attachToRecyclerView(this)
			}
		}
	}

	/**
	 * Shows dialog requesting confirmation to delete a specified TOTP.
	 */
	fun showDeleteTotpDialog(totpResult: TotpResult2) = context?.let {
		val title = getString(R.string.authenticators_list_delete_totp_dialog_title)
		val icon = FontIcon("trash")
		val message = getString(
			R.string.authenticators_list_delete_totp_dialog_description,
			totpResult.totp.totpDetails.issuer
		)
		MessageDialog(
			context = it,
			title = title,
			icon = icon,
			message = message,
			buttons = listOf(
				MessageDialog.DialogButton(
					getString(R.string.common_delete),
					MessageDialog.ButtonStyle.DESTRUCTIVE
				) {
					viewModel.apply {
						totpService.deleteTOTP(
							totpResult.totp.totpDetails,
							TotpListRefreshAction(viewModel, totpResult),
							SdkErrorHandler(viewModel, totpResult)
						)
					}
				},
				MessageDialog.DialogButton(
					getString(R.string.common_cancel),
					MessageDialog.ButtonStyle.SECONDARY
				) {}
			)
		).run(MessageDialog::show)
	}

	/**
	 * Renders the provided list of TOTPs on the screen if the content has changed.
	 */
	private fun showTOTPs(totps: List<TotpResult2>) {
		val list = totps.toMutableList()
		// Compared before the adapter's items are replaced, because after the assignment the two
		// lists would always match.
		val hasContentChanged = list != totpAdapter.items
		// Only the first item flagged as added is animated and reported as an insertion; other
		// changes in the same update get no notification on that path.
		val addedTotp = totps.indexOfFirst { it.added }
		totpAdapter.items = list
		if (addedTotp != -1) {
			// The pre-draw listener is registered before the insert is notified, so it fires on
			// the first draw after the new row has been laid out.
			viewBinding.itemsList.popInElementOnAdded(addedTotp)
			totpAdapter.notifyItemInserted(addedTotp)
		} else if (hasContentChanged) {
			totpAdapter.notifyDataSetChanged()
		}
	}

	/**
	 * Display an error dialog when deleting a TOTP has failed, offering to retry the failed delete
	 * by calling [deleteTOTP][TOTPService.deleteTOTP] again.
	 */
	private fun showTotpDeleteDialogError(deletionResult: TotpUiState.Error) = context?.let { context ->
		val retryDeletion: () -> Unit = {
			viewModel.apply {
				// Repeats the same delete request as the confirm button, with a fresh refresh
				// action and error handler.
				totpService.deleteTOTP(
					deletionResult.totpResult.totp.totpDetails,
					TotpListRefreshAction(viewModel, deletionResult.totpResult),
					SdkErrorHandler(viewModel, deletionResult.totpResult)
				)
			}
		}
		val noInternetErrorHandler = ErrorDialogHandler(context, retryDeletion, onCancelClick = {})
		val deleteErrorHandler = DeleteErrorDialogHandler(context, deletionResult)
		// The no-internet handler comes first so it can offer a retry before the generic error
		// dialog accepts the error.
		SdkErrorHandler2(noInternetErrorHandler, deleteErrorHandler)
			.handleOrThrow(deletionResult.sdkError)
	}

	/**
	 * Registers [callback] to receive the TOTP counter ticks.
	 */
	fun addTotpCounterTickListener(callback: (Int) -> Unit) {
		totpCounterTickListeners.add(callback)
	}

	/**
	 * Registers [callback] to be notified when the TOTP list is refreshed.
	 */
	fun addTotpListRefreshedListener(callback: (Boolean) -> Unit) {
		totpListRefreshedListeners.add(callback)
	}

	/**
	 * The view binding of this fragment.
	 */
	open val viewBinding: ScrollListBinding
		get() = viewBindingHolder.binding

	/**
	 * Registers the [DDYTotpListLifecycleObserver] on the activity's lifecycle.
	 */
	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Registered on the activity's lifecycle, not the fragment's, so it must be removed
		// explicitly in onDetach.
		activity?.lifecycle?.addObserver(ddyLifecycleObserver)
	}

	/**
	 * Notify the view model that the view is destroyed.
	 */
	override fun onDestroyView() {
		viewBinding.itemsList.adapter = null
		super.onDestroyView()
		viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
	}

	/**
	 * Remove the [DDYTotpListLifecycleObserver] from the activity's lifecycle.
	 */
	override fun onDetach() {
		// Done before super.onDetach while the activity is still reachable.
		activity?.lifecycle?.removeObserver(ddyLifecycleObserver)
		super.onDetach()
	}

	/**
	 * See [BaseViewModelFragment].
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
		super.onViewCreated(view, savedInstanceState)

		// Lets the inner list hand its scroll to the outer scroll view.
		viewBinding.contentScroll.isNestedScrollingEnabled = true
		setupTOTPRecyclerView()

		observeViewModelEvents()
	}

	/**
	 * Observes the view model's LiveData and forwards the updates to the UI and the listeners.
	 */
	private fun observeViewModelEvents() {
		// Observing with viewLifecycleOwner drops these observers when the view is destroyed, so a
		// recreated view does not register duplicates.
		viewModel.state.observe(viewLifecycleOwner) { state -> showTOTPs(state.totps) }
		viewModel.emptyEvent.observe(viewLifecycleOwner) { event ->
			event.consume()?.let { refreshed -> totpListRefreshedListeners.forEach { it(refreshed.hasTotps) } }
		}
		viewModel.secondsLeft.observe(viewLifecycleOwner) { tick ->
			totpCounterTickListeners.forEach { it(tick) }
		}
		viewModel.deleteResult.observe(viewLifecycleOwner) { result ->
			when (result) {
				is TotpUiState.Success -> handleTotpDeleted(result)
				is TotpUiState.Error -> showTotpDeleteDialogError(result)
			}
		}
	}

	/**
	 * Refreshes the TOTPs.
	 */
	fun refresh() = viewModel.refreshTotps()

	/**
	 * Stops dispatching counter ticks to the specified [callback].
	 */
	fun removeTotpCounterTickListener(callback: (Int) -> Unit) {
		// Lambdas are removed by equality, so callers must pass the same instance they registered.
		totpCounterTickListeners.remove(callback)
	}

	/**
	 * Stops dispatching TOTP list refreshes to the specified [callback].
	 */
	fun removeTotpListRefreshedListener(callback: (Boolean) -> Unit) {
		totpListRefreshedListeners.remove(callback)
	}

	/**
	 * Replaces the current view binding.
	 */
	fun setViewBinding(binding: ScrollListBinding) {
		viewBindingHolder.binding = binding
	}

	companion object {
		private const val SMOOTH_SCROLL_DURATION_MS = 600

		/**
		 * The list needs no arguments: its view model loads the TOTPs itself.
		 */
		fun createInstance(): DDYTotpListFragment = DDYTotpListFragment()
	}

	/**
	 * Displays a [MessageDialog] with an error message on failure to delete a TOTP.
	 */
	class DeleteErrorDialogHandler(
		private val context: Context,
		private val deletionResult: TotpUiState.Error
	) : SdkErrorHandler2.ErrorHandler {

		override fun canHandle(error: SelvemexSDKError): Boolean {
			MessageDialog(
				context = context,
				title = context.getString(R.string.authenticators_list_delete_totp_dialog_error_title),
				icon = FontIcon("exclamation-circle"),
				message = context.getString(R.string.authenticators_list_delete_totp_dialog_error_description, deletionResult.totpResult.totp.totpDetails.issuer),
				buttons = listOf(
					MessageDialog.DialogButton(
						context.getString(R.string.common_ok),
						MessageDialog.ButtonStyle.PRIMARY
					) {}
				)
			).show()
			// Shows its dialog as a side effect and accepts every error, so it must stay last in
			// the chain or it would hide more specific handlers.
			return true
		}
	}
}
