package com.selvemex.sdk.services.signing

import com.selvemex.sdk.SigningService

/**
 * Interface of Signing service.
 *
 * @see InternalSigningServiceImpl for implementation
 * @see SigningService for public documentation
 */
internal interface InternalSigningService : SigningService
