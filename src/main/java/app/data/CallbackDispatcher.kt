package app.data

import android.content.Context
import androidx.camera.core.x0_2
import app.common.ErrorCallback
import app.common.SuccessCallback
import connector.CompletionHandler
import mime.JsonResponse
import mime.MimePart
import app.clientserver.ClientConfiguration
import app.clientserver.SessionManager
import java.io.IOException

/**
 * The four slots are untyped; what each must hold depends on variant.
 */
class CallbackDispatcher(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val variant: Int
) : SuccessCallback<MimePart> {

    override fun onSuccess(result: MimePart) {
        // Variant 2 handles a configuration response.
        when (variant) {
            2 -> {
                val manager = first as SessionManager
                val context = second as Context
                val completionHandler = third as CompletionHandler
                val errorHandler = fourth as ErrorCallback
                // Anything other than a JSON response is reported as an error without parsing.
                if (result is JsonResponse) {
                    try {
                        val configuration = ClientConfiguration.ConfigParser.parse(result.json)
                        try {
                            // Challenges are requested only after the configuration has parsed.
                            manager.newRequest("getChallenges(number=1)").execute()
                                .enqueue({ challenges -> SessionManager.handleChallengeResponse(manager, configuration, errorHandler, context, completionHandler, challenges) }, x0_2(manager, errorHandler))
                        } catch (e: IOException) {
                            e.message
                            // Send failures go to the same error handler as parse failures.
                            manager.postError(errorHandler, e)
                        }
                    } catch (e: IllegalArgumentException) {
                        // Covers parse failures and any IllegalArgumentException from the
                        // challenge request.
                        manager.postError(errorHandler, e)
                    }
                } else {
                    manager.postError(errorHandler, IllegalArgumentException("Config response is not a valid JSON response!"))
                }
            }
            // The read-request route now sits inline in MRTDReadRequestBuilder.
            else -> Unit
        }
    }

}
