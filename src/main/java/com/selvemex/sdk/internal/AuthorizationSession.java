/*
 * Internal type that adds nothing to the public AuthorizationService interface it extends.
 */
package com.selvemex.sdk.internal;

public interface AuthorizationSession extends com.selvemex.sdk.AuthorizationService {}
