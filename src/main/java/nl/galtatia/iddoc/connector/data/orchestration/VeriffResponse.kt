package nl.galtatia.iddoc.connector.data.orchestration

import androidx.annotation.Keep
import response.CorrectnessColorMap

/**
 * The response to a Veriff verify request.
 *
 * @param status The status of the request.
 * @param code The code of the request.
 * @param message The message returned for the request.
 * @param verification [VeriffVerification] Veriff verification related to this request.
 */
@Keep
class VeriffResponse(
    val status: String?,
    val code: Int?,
    val message: String?,
    val verification: VeriffVerification?
) : CorrectnessColorMap {
    /**
     * The Veriff verification.
     */
    @Keep
    class VeriffVerification(
        val status: String?,
        val reasonCode: Int?,
        val reason: String?
    )
}
