/*
 * Holds the string resources for the confirmation screens shown after registration or login, as a
 * parcelable sealed class with one singleton per flow.
 */
package com.selvemex.idk.internal

import android.os.Parcelable
import androidx.annotation.StringRes
import com.selvemex.idk.R
import kotlinx.parcelize.Parcelize

/**
 * Each argument is a string resource ID, and the position of each of the five constructor
 * arguments decides which text it supplies, so subclasses must keep this order.
 */
internal sealed class ConfirmedScreen(
    @StringRes val titleRes: Int,
    @StringRes val upperTextRes: Int,
    @StringRes val lowerTextRes: Int,
    @StringRes val pushTextRes: Int,
    @StringRes val cancelMessageRes: Int,
) : Parcelable {
    @Parcelize
    object RegisterConfirmed : ConfirmedScreen(
        R.string.register_confirmed_title,
        R.string.register_confirmed_email_confirmed,
        R.string.register_confirmed_secure_account_setup_pin,
        R.string.register_confirmed_push_notifications,
        R.string.cancel_workflow_dialog_register_message,
    )

    @Parcelize
    object LoginConfirmed : ConfirmedScreen(
        R.string.login_confirmed_title,
        R.string.login_confirmed_secure_account_text_upper,
        R.string.login_confirmed_secure_account_text_lower,
        R.string.login_confirmed_secure_account_text_push_notifications,
        R.string.cancel_workflow_dialog_login_message,
    )

    /**
     * The tag is the same fixed value for both objects.
     */
    internal val tag = "sign-out"
}
