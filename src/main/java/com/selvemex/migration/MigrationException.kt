/*
 * Sealed set of three singleton failure kinds, so a when over them can be exhaustive.
 */
package com.selvemex.migration

sealed class MigrationException : Exception() {
    object TOTPIssue : MigrationException()
    object ConnectionIssue : MigrationException()
    object GeneralIssue : MigrationException()
}
