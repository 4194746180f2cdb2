package com.selvemex.sdk

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a smart card creation link gives: the card's owner (pseudonym), the authenticator and code
 * that bind it, the card's id, description and type.
 */
@Parcelize
data class SmartCardPayload(
    val pseudonym: String,
    val authenticatorId: String,
    val code: String,
    val smartCardId: String,
    val desc: String,
    val type: SmartCard.Type,
) : Parcelable
