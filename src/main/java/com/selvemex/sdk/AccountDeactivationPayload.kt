package com.selvemex.sdk

import android.os.Parcelable
import java.util.Date
import kotlinx.parcelize.Parcelize

/**
 * State information about an ongoing account deactivation flow. Parcelable, so the confirm screen
 * gets it as an argument like the account deletion payload.
 */
@Parcelize
public data class AccountDeactivationPayload(
    val id: String?,
    val confirmationCodeSentAt: Date,
    val confirmedAt: Date?,
) : Parcelable
