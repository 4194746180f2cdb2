/*
 * Internal alias of TOTPService with no extra members; the implementation class implements it.
 */
package com.selvemex.sdk.services.totp

import com.selvemex.sdk.TOTPService

internal interface InternalTOTPService : TOTPService
