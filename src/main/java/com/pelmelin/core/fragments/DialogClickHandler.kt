/*
 * Routes a dialog button click by its action code, either forwarding it to the navigation handler
 * or cancelling a screen fragment with a user-cancelled failure.
 */
package com.pelmelin.core.fragments

import android.content.DialogInterface
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.utils.NavigationRequest
import screens.CancelableScreenFragment

class DialogClickHandler(
    val target: Any,
    val action: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // 0 hands the click to a navigation request, any other value cancels the screen
        when (action) {
            0 -> ScreenFragment.onNavigationDialogClick(target as NavigationRequest, dialog, which)
            else -> {
                // Each cast throws ClassCastException when target does not match the action, so
                // target and action must be paired.
                val fragment = target as CancelableScreenFragment
                fragment.markCancelled(true)
                fragment.cancelWithFailure(FailureReason.USER_CANCELLED)
            }
        }
    }
}
