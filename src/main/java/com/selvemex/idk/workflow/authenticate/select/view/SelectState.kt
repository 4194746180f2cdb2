/*
 * A sealed hierarchy, so a when over it needs just Idle and Success.
 */
package com.selvemex.idk.workflow.authenticate.select.view

import com.selvemex.idk.internal.AuthenticateSolution

sealed class SelectState {
    object Idle : SelectState()
    data class Success(val solution: AuthenticateSolution) : SelectState()
}
