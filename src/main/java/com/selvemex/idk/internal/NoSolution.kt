package com.selvemex.idk.internal

/**
 * The outcome of a workflow step that ended without a result (the danger zone left without
 * deleting or deactivating the account); the step machine counts it as not succeeded.
 */
internal object NoSolution : Solution
