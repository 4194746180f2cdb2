/*
 * Keeps track of at most one AlertDialog per manager by storing the last shown dialog in a single
 * field. showDialog posts its work to the activity's UI thread, does nothing if the activity is
 * finishing or destroyed, and dismisses any earlier dialog before building a new one. hideDialog
 * always clears the field. isDialogShowing reports the state of whatever the field holds.
 */
package com.pelmelin.core.utils

import android.app.Activity
import android.content.DialogInterface
import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.selvemex.R

/**
 * Shows and hides a single alert dialog at a time.
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class ReadIDDialogManager {
    /**
     * This is null before the first show and after hideDialog, and each dialog that is actually
     * shown replaces it.
     */
    private var alertDialog: AlertDialog? = null
    
    /**
     * Hide alert dialog.
     */
    fun hideDialog(activity: Activity?) {
        // Dismissal happens only while the activity is alive. The field is cleared in every case,
        // so a dialog left open on a dying activity is no longer tracked.
        if (alertDialog != null && alertDialog!!.isShowing && activity != null && !activity.isDestroyed && !activity.isFinishing) {
            alertDialog!!.dismiss()
        }
        alertDialog = null
    }
    
    fun isDialogShowing(): Boolean {
        // The local copy lets the null check apply to a mutable property.
        val alertDialog = alertDialog
        return alertDialog?.isShowing ?: false
    }
    
    /**
     * Show alert dialog with the given title, message and buttons.
     */
    fun showDialog(
        activity: Activity?,
        title: String?,
        message: String?,
        @StringRes positiveButtonTextId: Int,
        positiveOnClickListener: DialogInterface.OnClickListener?,
        @StringRes negativeButtonTextId: Int = 0,
        negativeOnClickListener: DialogInterface.OnClickListener? = null,
        @StringRes neutralButtonTextId: Int = 0,
        neutralOnClickListener: DialogInterface.OnClickListener? = null,
        cancelable: Boolean = false,
        cancelOnClickListener: DialogInterface.OnCancelListener? = null
    ) {
        if (activity == null) {
            return
        }
        
        // When called off the UI thread, the dialog appears only after this method has returned.
        activity.runOnUiThread {
            if (activity.isFinishing || activity.isDestroyed) {
                /* Can not show the dialog */
                return@runOnUiThread
            }
            // The previous dialog is closed first, so the field only ever refers to the newest
            // one.
            hideDialog(activity)
            val builder = AlertDialog.Builder(activity, R.style.readid_dialog_theme)
            builder.setTitle(title)
            builder.setMessage(message)
            // A text id of 0 means no button. By default the negative and neutral buttons are
            // absent, and passing 0 also drops the positive one.
            if (positiveButtonTextId != 0) {
                builder.setPositiveButton(positiveButtonTextId, positiveOnClickListener)
            }
            if (neutralButtonTextId != 0) {
                builder.setNeutralButton(neutralButtonTextId, neutralOnClickListener)
            }
            if (negativeButtonTextId != 0) {
                builder.setNegativeButton(negativeButtonTextId, negativeOnClickListener)
            }
            builder.setCancelable(cancelable)
            // The cancel listener is attached only when the dialog is cancelable; otherwise it is
            // ignored.
            if (cancelable) {
                builder.setOnCancelListener(cancelOnClickListener)
            }
            alertDialog = builder.show()
        }
    }
}
