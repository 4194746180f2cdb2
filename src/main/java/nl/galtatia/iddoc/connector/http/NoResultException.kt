/*
 * Internal exception with no message or cause, told apart only by its type.
 */
package nl.galtatia.iddoc.connector.http

internal class NoResultException : Exception()
