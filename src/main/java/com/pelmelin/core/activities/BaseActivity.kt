package com.pelmelin.core.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.selvemex.R
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.events.ReadIDEvent
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.results.Failure
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.ReadIDDialogManager
import com.pelmelin.core.utils.SessionError

/**
 * Hosts the screens of a flow in one container. Going to [Finish] ends the flow with its results
 * (RESULT_OK); a cancel ends it with a [Failure] kept in ReadIDData (RESULT_CANCELED).
 */
@Keep
abstract class BaseActivity : AppCompatActivity() {

    val dialogManager = ReadIDDialogManager()

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val current = currentFragment()
            if (current is ScreenFragment) {
                current.backButtonPressed()
            } else if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            } else {
                cancelWithFailure(FailureReason.USER_CANCELLED, true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (ReadIDData.flow?.shouldAllowScreenshots != true) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
        setContentView(FrameLayout(this).apply { id = R.id.readid_fragment_container })
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    fun currentFragment(): Fragment? = supportFragmentManager.findFragmentById(R.id.readid_fragment_container)

    fun trackEvent(event: ReadIDEvent) {
        ReadIDData.flow?.readIDTracker?.trackEvent(event)
    }

    /**
     * Shows a screen.
     *
     * @param isRoot whether the screen starts the flow (it replaces every screen before it)
     * @param sharedView a view that moves into the new screen, or null
     * @param back whether the user goes back to the screen
     */
    fun goTo(fragmentClass: Class<out Fragment>, isRoot: Boolean, arguments: Bundle?, back: Boolean, sharedView: View? = null) {
        if (fragmentClass == Finish::class.java) {
            finishWithResult()
            return
        }
        if (isFinishing || supportFragmentManager.isStateSaved) {
            LogUtils.w(TAG, "Unable to show ${fragmentClass.simpleName}: activity is finishing")
            return
        }
        dialogManager.hideDialog(this)
        if (isRoot || back) {
            // Popped with the new screen in one reordered batch, so the screens between (the first
            // one resets the read data when it starts) are not started on the way.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        supportFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            if (back) {
                setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            } else if (sharedView != null && sharedView.transitionName != null) {
                addSharedElement(sharedView, sharedView.transitionName)
            }
            replace(R.id.readid_fragment_container, fragmentClass, arguments, fragmentClass.simpleName)
            if (!isRoot && !back && currentFragment() != null) {
                addToBackStack(fragmentClass.simpleName)
            }
            commit()
        }
    }

    fun nextTo(fragmentClass: Class<out Fragment>, arguments: Bundle?, sharedView: View?) {
        // The zoomable image is shown on top of the screen that opened it; back returns there.
        goTo(fragmentClass, false, arguments, false, sharedView)
    }

    fun backTo(fragmentClass: Class<out Fragment>) {
        goTo(fragmentClass, false, null, true)
    }

    /**
     * Ends the flow with the results in ReadIDData.
     */
    fun finishWithResult() {
        dialogManager.hideDialog(this)
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * Ends the flow without its result.
     *
     * @param clearData whether the results gathered so far are dropped; they go with the failure
     * otherwise
     */
    fun cancelWithFailure(failureReason: FailureReason, clearData: Boolean) {
        val results = if (clearData) emptyList() else listOfNotNull(ReadIDData.getResult(com.pelmelin.core.results.BaseResult::class.java))
        if (clearData) {
            ReadIDData.resetData(true, true)
        }
        ReadIDData.failure = Failure(failureReason, results)
        cancel()
    }

    fun cancel() {
        dialogManager.hideDialog(this)
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }

    /**
     * Tells the user a request to the server failed, with the choice to try again or to stop.
     */
    fun showSessionError(sessionError: SessionError, retry: () -> Unit) {
        LogUtils.w(TAG, "Session error: $sessionError")
        dialogManager.showDialog(
            this,
            getString(R.string.readid_connection_error_title),
            getString(R.string.readid_connection_error_message),
            R.string.readid_retry,
            { _, _ -> retry() },
            R.string.readid_cancel,
            { _, _ -> cancelWithFailure(FailureReason.SESSION_EXPIRED, true) },
        )
    }

    companion object {
        private const val TAG = "BaseActivity"
    }
}
