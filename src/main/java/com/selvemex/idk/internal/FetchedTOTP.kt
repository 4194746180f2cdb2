/*
 * Carries a fetched TOTP as a BaseEmpty subtype.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.TOTP

internal data class FetchedTOTP(val totp: TOTP) : BaseEmpty()
