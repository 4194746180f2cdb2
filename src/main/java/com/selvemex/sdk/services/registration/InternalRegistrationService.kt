/*
 * Internal registration contract that adds no members of its own to the public
 * RegistrationService.
 */
package com.selvemex.sdk.services.registration

import com.selvemex.sdk.RegistrationService

interface InternalRegistrationService : RegistrationService
