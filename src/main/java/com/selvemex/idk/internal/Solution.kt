package com.selvemex.idk.internal

/**
 * What a workflow step ends with; the state machine records it and names the next step.
 */
interface Solution
