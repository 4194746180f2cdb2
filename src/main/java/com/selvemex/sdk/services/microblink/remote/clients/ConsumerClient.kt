package com.selvemex.sdk.services.microblink.remote.clients

import com.selvemex.sdk.network.resources.ConsumerResource
import d0.d
import d0.f0.f_2

internal interface ConsumerClient {

    /**
     * This one resource supplies both the licence key and the smart card authenticator URL.
     */
    @f_2("consumer")
    fun getConsumer(): d<ConsumerResource>
}
