/*
 * Shared base for the select-to-authenticate screens. It uses that filter on the common selection
 * fragment and leaves the workflow events to subclasses. It reveals the empty-list text when
 * nothing is available, titles the action bar and adds a close action that opens the default
 * confirm dialog. It also gives each transition animation a FragmentTranslationZListener built
 * from this fragment, the enter flag and 1.0f.
 */
package com.selvemex.idk.workflow.authenticate.select.view

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.selvemex.idk.R
import com.selvemex.idk.internal.FragmentTranslationZListener
import com.selvemex.idk.internal.getActionbar
import com.selvemex.uicomponents.sdk.icon.FontIcon
import ui.components.DDYActionBarAction

internal abstract class SelectAuthenticateAuthenticatorFragment : AuthenticatorSelectionFragment(AuthenticatorFilter.SelectAuthenticateFilter) {

    override fun showEmptyMessage() { viewBinding.textView.visibility = View.VISIBLE }

    /**
     * A nextAnim of 0 means no custom animation, so null is returned and the default transition
     * applies; otherwise the resource is loaded and the listener is attached.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? =
        if (nextAnim == 0) null else AnimationUtils.loadAnimation(context, nextAnim)?.apply {
            setAnimationListener(FragmentTranslationZListener(this@SelectAuthenticateAuthenticatorFragment, enter, 1.0f))
        }

    override fun onViewCreated(view: View, savedInstanceData: Bundle?) {
        super.onViewCreated(view, savedInstanceData)
        getActionbar()?.apply {
            title = getString(R.string.authenticate_selection_title)
            setEndAction1(DDYActionBarAction(FontIcon("times-regular"), ::showDefaultConfirmDialog), null)
        }
        viewBinding.textView.text = getString(R.string.authenticators_list_no_authenticators_to_login)
    }
}
