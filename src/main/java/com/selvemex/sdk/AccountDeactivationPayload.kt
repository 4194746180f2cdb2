package com.selvemex.sdk

import java.util.Date

/**
 * State information about an ongoing account deactivation flow.
 */
public data class AccountDeactivationPayload(
    val id: String?,
    val confirmationCodeSentAt: Date,
    val confirmedAt: Date?,
)
