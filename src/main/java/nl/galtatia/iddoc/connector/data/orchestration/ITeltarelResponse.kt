package nl.galtatia.iddoc.connector.data.orchestration

import androidx.annotation.Keep
import response.CorrectnessColorMap

/**
 * The response to a request to obtain an iTeltarel token.
 *
 * @param verifyToken The iTeltarel verify token.
 * @param attemptsLeft The number of iTeltarel attempts left.
 */
@Keep
abstract class ITeltarelResponse(val verifyToken: String, val attemptsLeft: Int) :
    CorrectnessColorMap
