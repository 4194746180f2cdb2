/*
 * IOException carrying the status code, with a message such as "HTTP 404 : null" when no body is
 * given.
 */
package nl.galtatia.iddoc.connector.http

import java.io.IOException

internal class HttpException(
    @JvmField val statusCode: Int,
    body: String?
) : IOException("HTTP $statusCode : $body")
