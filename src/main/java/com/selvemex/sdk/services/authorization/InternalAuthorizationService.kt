/*
 * Internal marker type extending the public AuthorizationService without adding members.
 */
package com.selvemex.sdk.services.authorization

import com.selvemex.sdk.AuthorizationService

internal interface InternalAuthorizationService : AuthorizationService
