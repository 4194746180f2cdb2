package com.selvemex.sdk.internal

import com.selvemex.sdk.jwt.SDKConfig

/**
 * What a passed secret check leaves: the verifier that checked the secret and the configuration
 * read from its payload.
 */
internal class ConfigHolder(val payloadVerifier: PayloadVerifier, val config: SDKConfig)
