/*
 * Overview variant of the shared selection fragment, built with the overview filter. A chosen
 * solution is sent as SelectState.Success, and the base class's confirm callback sends
 * SelectState.Idle. After the base view setup it titles the action bar and adds a close action
 * that opens the default confirm dialog. It also sets the no-authenticators text, which stays
 * hidden until showEmptyMessage reveals it.
 */
package com.selvemex.idk.workflow.authenticate.select.view

import android.os.Bundle
import android.view.View
import com.selvemex.idk.R
import com.selvemex.idk.internal.AuthenticateSolution
import com.selvemex.idk.internal.getActionbar
import com.selvemex.uicomponents.sdk.icon.FontIcon
import ui.components.DDYActionBarAction

internal class AuthenticatorOverviewFragment : AuthenticatorSelectionFragment(AuthenticatorFilter.OverviewFilter) {

    override fun onSolutionSelected(solution: AuthenticateSolution) { sendWorkflowEvent(SelectState.Success(solution)) }

    override fun showEmptyMessage() { viewBinding.textView.visibility = View.VISIBLE }

    override fun onAddAccountClicked() { sendWorkflowEvent(SelectState.Idle) }

    override fun onViewCreated(view: View, savedInstanceData: Bundle?) {
        super.onViewCreated(view, savedInstanceData)
        getActionbar()?.apply {
            title = getString(R.string.authenticators_list_title)
            setEndAction1(DDYActionBarAction(FontIcon("times-regular"), ::showDefaultConfirmDialog), null)
        }
        viewBinding.textView.text = getString(R.string.authenticators_list_no_authenticators_to_login)
    }
}
