package com.selvemex.idk.internal

/**
 * A step of a workflow: the state machine names the current step, the coordinator starts the
 * step's screens and waits for its [Solution].
 */
interface Step
