/*
 * Marks a URLActionService as internal without adding any members.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.URLActionService

interface InternalURLActionService : URLActionService
