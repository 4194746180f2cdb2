/*
 * Internal exception whose only content is the given message, which may be null.
 */
package nl.galtatia.iddoc.connector.model

internal class UntrustedServerException(message: String?) : Exception(message)
