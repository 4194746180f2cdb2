/*
 * Internal alias of LoginService that adds no members of its own.
 */
package com.selvemex.sdk.internal;

import com.selvemex.sdk.LoginService;

public interface LoginClient extends LoginService {
}
