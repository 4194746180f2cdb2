package com.selvemex.idk.internal

/**
 * Workflow step that fetches the result of the [SmartCardRenewalWorkflow] and maps it to
 * the result of this step.
 */
internal abstract class SmartCardRenewalWorkflowStep<T : Solution>(private val smartCardRenewalWorkflow: SmartCardRenewalWorkflow) :
    SuspendSource2<T, Any> {

    /**
     * Events are ignored; this step only produces its result through fetch.
     */
    override fun accept(event: Any) {}

    override suspend fun fetch(): T {
        // Each fetch asks the workflow again and maps whatever it returns.
        return mapResult(smartCardRenewalWorkflow.fetch())
    }

    /**
     * Maps the [SimpleAction] returned by the workflow to the [T] result of this step.
     */
    abstract fun mapResult(result: SimpleAction): T
}
