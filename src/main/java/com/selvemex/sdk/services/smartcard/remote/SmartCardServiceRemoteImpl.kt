package com.selvemex.sdk.services.smartcard.remote

internal const val PIN_PADDING_SYMBOL = '0'
internal const val PIN_PADDING_LENGTH = 16
