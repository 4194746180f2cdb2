package com.pelmelin.core.fragments

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.accessibility.AccessibilityManager
import androidx.annotation.CallSuper
import androidx.annotation.Keep
import androidx.annotation.StringRes
import androidx.annotation.UiThread
import androidx.fragment.app.Fragment
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.activities.BaseActivity
import com.pelmelin.core.results.BaseResult
import com.pelmelin.core.results.Failure
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.viewmodels.NavigatableViewModel

/**
 * A full screen of a flow: title, text, a primary and a secondary button and a progress bar
 * (ScreenViews), the back button, and the navigation its view model asks for. Navigation goes
 * through the hosting BaseActivity.
 */
@Keep
abstract class ScreenFragment : BaseFragment() {

    abstract val screen: Screen

    protected var screenViews: ScreenViews? = null

    /**
     * Sets up the common views.
     *
     * @param primaryButtonText text of the primary button, 0 for none
     * @param secondaryButtonText text of the secondary button, 0 for none
     */
    @CallSuper
    @UiThread
    open fun initViews(rootView: View, @StringRes primaryButtonText: Int, @StringRes secondaryButtonText: Int) {
        super.initViews(rootView)
        val flow = this.flow ?: return
        screenViews = ScreenViews(
            rootView,
            flow.uiResources,
            screen,
            primaryButtonText,
            secondaryButtonText,
            View.OnClickListener { primaryButtonPressed() },
            View.OnClickListener { secondaryButtonPressed() },
            View.OnClickListener { backButtonPressed() },
        )
    }

    override fun onDestroyView() {
        screenViews = null
        super.onDestroyView()
    }

    open fun primaryButtonPressed() {}

    open fun secondaryButtonPressed() {}

    /**
     * The system back button; by default the user cancels the flow.
     */
    open fun backButtonPressed() {
        cancelWithFailure(FailureReason.USER_CANCELLED)
    }

    open fun showProgress(show: Boolean) {
        screenViews?.progressBar?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setPrimaryButtonEnabled(enabled: Boolean) {
        screenViews?.primaryButton?.isEnabled = enabled
    }

    fun setTitle(@StringRes titleRes: Int) {
        screenViews?.titleView?.setText(titleRes)
    }

    fun setText(@StringRes textRes: Int) {
        screenViews?.textView?.setText(textRes)
    }

    /**
     * Goes forward to the given screen.
     */
    fun nextTo(fragmentClass: Class<out Fragment>) {
        (activity as? BaseActivity)?.nextTo(fragmentClass, null, null)
    }

    /**
     * Goes back to the given screen, dropping the screens above it.
     */
    fun backTo(fragmentClass: Class<out Fragment>) {
        (activity as? BaseActivity)?.backTo(fragmentClass)
    }

    /**
     * Ends the flow without its result.
     *
     * @param clearData whether the results gathered so far are dropped
     */
    @JvmOverloads
    fun cancelWithFailure(failureReason: FailureReason, clearData: Boolean = true) {
        (activity as? BaseActivity)?.cancelWithFailure(failureReason, clearData)
    }

    /**
     * @param keepResults whether the results gathered so far go with the failure
     */
    fun getFailure(failureReason: FailureReason, keepResults: Boolean): Failure =
        Failure(failureReason, if (keepResults) listOfNotNull(ReadIDData.getResult(BaseResult::class.java)) else emptyList())

    /**
     * Whether the screen's alert dialog is showing.
     */
    val isDialogShowing: Boolean
        get() = (activity as? BaseActivity)?.dialogManager?.isDialogShowing() ?: false

    /**
     * Shows an alert dialog over the screen (one at a time, through the Activity's dialog
     * manager). A text id of 0 leaves that button out.
     */
    fun showDialog(
        @StringRes titleResId: Int,
        @StringRes textResId: Int,
        @StringRes positiveTextResId: Int,
        positiveClickListener: DialogInterface.OnClickListener?,
        @StringRes negativeTextResId: Int = 0,
        negativeClickListener: DialogInterface.OnClickListener? = null,
    ) {
        showDialog(getString(titleResId), getString(textResId), positiveTextResId, positiveClickListener,
            negativeTextResId, negativeClickListener)
    }

    fun showDialog(
        title: String?,
        text: String?,
        @StringRes positiveTextResId: Int,
        positiveClickListener: DialogInterface.OnClickListener?,
        @StringRes negativeTextResId: Int = 0,
        negativeClickListener: DialogInterface.OnClickListener? = null,
        @StringRes neutralTextResId: Int = 0,
        neutralClickListener: DialogInterface.OnClickListener? = null,
    ) {
        val activity = activity as? BaseActivity ?: return
        activity.dialogManager.showDialog(activity, title, text, positiveTextResId, positiveClickListener,
            negativeTextResId, negativeClickListener, neutralTextResId, neutralClickListener)
    }

    fun hideDialog() {
        (activity as? BaseActivity)?.dialogManager?.hideDialog(activity)
    }

    /**
     * Stops what an accessibility service is reading out, so the screen's new state is read next.
     */
    fun interruptAccessibilityServices() {
        val accessibilityManager = context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager ?: return
        if (accessibilityManager.isEnabled) {
            accessibilityManager.interrupt()
        }
    }

    /**
     * Carries out what the view model asks for, once.
     */
    fun observeNavigation(viewModel: NavigatableViewModel) {
        viewModel.navigation.observe(viewLifecycleOwner) { request ->
            if (request != null) {
                viewModel.markNavigationRequestHandled()
                handleNavigationRequest(request)
            }
        }
    }

    private fun handleNavigationRequest(request: NavigationRequest) {
        val activity = activity as? BaseActivity ?: return
        when (request) {
            is NavigationRequest.ToFragment -> if (request.back) {
                activity.backTo(request.fragmentClass)
            } else {
                activity.nextTo(request.fragmentClass, null, null)
            }
            is NavigationRequest.CancelWithFailure -> cancelWithFailure(request.reason, request.clearData)
            is NavigationRequest.ErrorOnSession -> activity.showSessionError(request.sessionError, request.retryCallback)
        }
    }

    companion object {
        /**
         * Click of the primary button, for the shared click dispatchers.
         */
        @JvmStatic
        fun A(fragment: ScreenFragment, view: View) {
            fragment.primaryButtonPressed()
        }

        /**
         * Click of the secondary button, for the shared click dispatchers.
         */
        @JvmStatic
        fun c(fragment: ScreenFragment, view: View) {
            fragment.secondaryButtonPressed()
        }
    }
}
