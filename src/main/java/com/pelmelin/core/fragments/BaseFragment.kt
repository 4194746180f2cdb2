/*
 * Base class for the library's screens that reports a fragment's lifecycle to the tracker held by
 * the shared flow. The flow is read once at construction, and initViews and trackEvent do nothing
 * while it is null. The private isActiveFragment flag pairs the tracking calls: onResume starts a
 * screen, onStop reports a pause, and onDestroy reports a cancel if the activity is finishing. The
 * succeeded hooks clear the flag so that no later pause or cancel is reported.
 */
package com.pelmelin.core.fragments

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.accessibility.AccessibilityManager
import androidx.annotation.CallSuper
import androidx.annotation.Keep
import androidx.annotation.UiThread
import androidx.fragment.app.Fragment
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.ReadIDEvent
import com.pelmelin.core.events.ScreenPresented
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.utils.LogUtils

@Keep
abstract class BaseFragment : Fragment() {
    /**
     * Bound to the main looper; onStop clears every pending callback so no posted work runs after
     * the screen is hidden.
     */
    protected val handler = Handler(Looper.getMainLooper())

    protected var flow: Flow? = null

    abstract val screenName: String

    /**
     * True between a started event and the next paused, cancelled or succeeded event; an override
     * of those hooks that skips super leaves this flag unchanged.
     */
    private var isActiveFragment = false

    /**
     * Copies whatever flow is current when the fragment object is built, so a flow set later is
     * not seen by this instance.
     */
    init {
        this.flow = ReadIDData.flow
    }

    /**
     * Initializes views
     *
     * @param rootView rootView
     */
    @CallSuper
    @UiThread
    open fun initViews(rootView: View) {
        val context = context ?: return
        val flow = this.flow ?: return
        val uiResources = flow.uiResources
        rootView.setBackgroundColor(uiResources.get(context, UIResources.ReadIDColor.BACKGROUND_COLOR))
    }

    /**
     * Returns true only when accessibility is on and touch exploration is also on, and returns
     * false while the fragment has no context.
     */
    fun isAccessibilityServiceEnabled(): Boolean {
        val context = context ?: return false
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        val isAccessibilityEnabled = accessibilityManager.isEnabled
        val isExploreByTouchEnabled = accessibilityManager.isTouchExplorationEnabled
        return isAccessibilityEnabled && isExploreByTouchEnabled
    }

    override fun onDestroy() {
        // The cancel is reported only if the screen was still active and the activity itself is
        // going away, not just this fragment.
        if (isActiveFragment && requireActivity().isFinishing) trackFragmentCancelledEvent()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Skipped while already active, so a resume that follows no pause does not log or track
        // the screen twice.
        if (!isActiveFragment && !requireActivity().isFinishing) {
            LogUtils.i(screenName, "Screen: $screenName")
            trackScreenPresentedEvent()
            trackFragmentStartedEvent()
        }
    }

    override fun onStop() {
        handler.removeCallbacksAndMessages(null)
        if (isActiveFragment && !requireActivity().isFinishing) trackFragmentPausedEvent()
        super.onStop()
    }

    /**
     * Drops the runnable silently when the fragment is not attached to an activity.
     */
    fun runOnUiThread(runnable: Runnable) {
        val activity = activity ?: return
        activity.runOnUiThread(runnable)
    }

    fun trackEvent(event: ReadIDEvent) {
        flow?.readIDTracker?.trackEvent(event)
    }

    open fun trackFragmentAutoSucceededEvent() {
        isActiveFragment = false
    }

    open fun trackFragmentButtonSucceededEvent() {
        isActiveFragment = false
    }

    open fun trackFragmentCancelledEvent() {
        isActiveFragment = false
    }

    open fun trackFragmentPausedEvent() {
        isActiveFragment = false
    }

    open fun trackFragmentStartedEvent() {
        isActiveFragment = true
    }

    open fun trackFragmentSucceededEvent() {
        isActiveFragment = false
    }

    open fun trackScreenPresentedEvent() {
        trackEvent(ScreenPresented(screenName, ReadIDData.internalDocumentType))
    }
}
