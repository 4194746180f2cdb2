/*
 * Adapts one success callback to two routes fixed by the constructor. Kind 0 passes a MimePart to
 * an image completable's handleResponse together with the image callback. Kind 1 maps a
 * RawResponse through ResponseMapper before handing it to a check entry.
 */
package app.clientserver

import app.common.SuccessCallback
import checks.CheckEntry
import checks.RawResponse
import checks.ResponseMapper
import app.imaging2.ImageCallback
import mime.MimePart

internal class ForwardingSuccessHandler : SuccessCallback<Any?> {
        val kind: Int
        val successHandler: SuccessCallback<Any?>?
        val owner: Any?

        constructor(owner: ReadIdImage.ImageCompletable<*>?, successHandler: ImageCallback?) {
            kind = 0
            this.successHandler = successHandler as SuccessCallback<Any?>?
            this.owner = owner
        }

        constructor(owner: ResponseMapper?, successHandler: CheckEntry?) {
            kind = 1
            this.successHandler = successHandler as SuccessCallback<Any?>?
            this.owner = owner
        }

        /**
         * The casts assume the payload type that matches the kind, and kind 0 needs a non-null
         * owner.
         */
        override fun onSuccess(o: Any?) {
            when (kind) {
                0 -> (owner as ReadIdImage.ImageCompletable<*>?)!!.handleResponse(
                    successHandler,
                    o as MimePart
                )

                else -> successHandler!!.onSuccess(
                    ResponseMapper.map(
                        o as RawResponse?
                    )
                )
            }
        }
    }
