/*
 * One entry of an ErrorResponse errors list, pairing a reason with a message.
 */
package nl.galtatia.iddoc.connector.data.orchestration

import androidx.annotation.Keep

@Keep
class ErrorResponseError(val reason: String, val message: String)
