/*
 * Either Idle or Success; only Success holds an AuthenticateSolution value.
 */
package com.selvemex.idk.workflow.authenticate.select.view

import com.selvemex.idk.internal.AuthenticateSolution

sealed class ResultState {
    object Idle : ResultState()
    data class Success(val solution: AuthenticateSolution) : ResultState()
}
