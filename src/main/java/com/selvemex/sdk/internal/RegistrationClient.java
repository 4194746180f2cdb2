/*
 * Internal alias of RegistrationService that adds no members of its own.
 */
package com.selvemex.sdk.internal;

import com.selvemex.sdk.RegistrationService;

public interface RegistrationClient extends RegistrationService {
}
