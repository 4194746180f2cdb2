/*
 * Function object that asks the workflow to show its permission's dialog, wiring allow to
 * PermissionRequestAction and cancel to ConnectAction.
 */
package com.selvemex.idk.internal

internal class StartWorkflowAction(private val workflow: PermissionRequester) : () -> Unit {
    override fun invoke() {
        workflow.showPermissionDialog(
            content = workflow.permission.dialogContent,
            allowAction = PermissionRequestAction(workflow),
            cancelAction = ConnectAction(workflow),
        )
    }
}
