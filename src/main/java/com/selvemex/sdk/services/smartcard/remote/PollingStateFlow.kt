/*
 * Polls a smart card's remote state through a Retrofit client until it reaches a terminal value.
 * Each unfinished answer schedules the same request again after a delay, using the injected
 * Handler. The two entry points differ in how they treat errors. The "created" poll hands
 * transport and response failures to ErrorParsingCallback with the failure lambda, and it stops on
 * "error". The ready-to-use poll retries every failure and gives up after a fixed number of
 * attempts.
 */
package com.selvemex.sdk.services.smartcard.remote

import android.os.Handler
import android.os.Looper

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.SmartCardRemoteResource
import com.selvemex.sdk.services.smartcard.remote.clients.SmartCardClient
import com.selvemex.sdk.utils.ErrorParsingCallback

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PollingStateFlow(
    private val handler: Handler,
    private val pollingDelay: Long = DEFAULT_POLLING_DELAY,
) {

    /**
     * No attempt limit applies here, so polling lasts until the server reports "created" or
     * "error", or until a request fails.
     */
    fun getSmartCardCreatedState(
        client: SmartCardClient,
        id: String,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit,
    ) {
        client.getSmartCardState(id)
            .enqueue(object : ErrorParsingCallback<SmartCardRemoteResource>(failure) {
                override fun onSuccessfulResponse(body: SmartCardRemoteResource?) {
                    // A null body gives a null state, which falls into the else branch and is
                    // polled again.
                    when (body?.getState()) {
                        "created" -> success()
                        "error" -> failure(SelvemexSDKError.RemoteServiceError)
                        else -> sleep {
                            getSmartCardCreatedState(client, id, success, failure)
                        }
                    }
                }
            })
    }

    fun getSmartCardReadyToUseState(
        client: SmartCardClient,
        attempted: Int,
        id: String,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit,
    ) {
        // The caller supplies the starting count. Starting at 0 with the 1000 ms default allows 60
        // requests before failure is reported.
        if (attempted < 60) {
            client.getSmartCardState(id)
                .enqueue(object : Callback<SmartCardRemoteResource> {
                    override fun onResponse(
                        call: Call<SmartCardRemoteResource>,
                        response: Response<SmartCardRemoteResource>,
                    ) {
                        // A non-successful HTTP response has a null body here, so it counts as an
                        // unfinished state and is retried rather than reported.
                        val smartCard = response.body()
                        when (smartCard?.getState()) {
                            "awaiting_face_to_face_check",
                            "awaiting_profession_verification",
                            "ready_to_use" -> success()
                            else -> sleep {
                                getSmartCardReadyToUseState(
                                    client,
                                    attempted = attempted + 1,
                                    id,
                                    success,
                                    failure,
                                )
                            }
                        }
                    }

                    // Transport errors use up an attempt but are never passed to failure. Only
                    // running out of attempts ends the loop with an error.
                    override fun onFailure(
                        call: Call<SmartCardRemoteResource>,
                        t: Throwable,
                    ) {
                        sleep {
                            getSmartCardReadyToUseState(
                                client,
                                attempted = attempted + 1,
                                id,
                                success,
                                failure,
                            )
                        }
                    }
                })
        } else {
            failure(SelvemexSDKError.RemoteServiceError)
        }
    }

    /**
     * Every retry is posted rather than called directly, so the recursion never grows the call
     * stack. The retry runs on the target looper's thread, not on the thread of the callback.
     */
    private fun sleep(action: () -> Unit) {
        // Falls back to the main looper when the handler's thread is no longer alive
        val target = if (handler.looper.thread.isAlive) handler else Handler(Looper.getMainLooper())
        target.postDelayed(Runnable { action() }, pollingDelay)
    }

    companion object {
        /**
         * Milliseconds, because postDelayed takes its delay in milliseconds.
         */
        const val DEFAULT_POLLING_DELAY = 1000L
    }
}
