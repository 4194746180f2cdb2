/*
 * Adapts handler to accept Any, casting each argument to SelfieCaptureError.
 */
package com.selvemex.idk.internal

internal class ExceptionHandlerAdapter(
    private val handler: SuccessCallback
) : (Any) -> Unit {
    override fun invoke(exception: Any) = handler.invoke(exception as SelfieCaptureError)
}
