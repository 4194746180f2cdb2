/*
 * Extends the public attribute exchange service internally without adding members.
 */
package com.selvemex.sdk.services.attributeexchange

import com.selvemex.sdk.AttributeExchangeService

internal interface InternalAttributeExchangeService : AttributeExchangeService
