package com.selvemex.sdk.internal

/** The hidden-string code's shift state under the name some callers give it: the same holder, decoding nothing. */
typealias ShiftDecodeState = ShiftDecoderState
