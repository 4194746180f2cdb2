/*
 * Displays the IDK's TOTP list in an activity, reusing a list fragment already in the manager or
 * having the IDK supply one and committing it into the container. Counter ticks from the list
 * update a circular progress view. Refresh events decide whether that view sits in the action
 * bar's center panel and whether the list or the empty view shows. Listeners are added in onCreate
 * and removed in onDestroy, and finish applies an exit animation.
 */
package com.selvemex.view.menu.authenticators

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBindings
import com.selvemex.R
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.views.authenticatorlist.DDYTotpListFragment
import com.selvemex.uicomponents.sdk.actionbar.DDYActionbar
import com.selvemex.uicomponents.sdk.alerts.DDYErrorAlert
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.uicomponents.sdk.text.DDYTextView
import ui.components.CircularProgressView
import ui.components.DDYActionBarAction
import databinding.TotpListBinding
import com.selvemex.idk.internal.attachActionbar
import com.selvemex.idk.internal.ViewBindingHolder

class TotpListActivity : AppCompatActivity() {

    private val viewBindingHolder = ViewBindingHolder<TotpListBinding>()

    /**
     * Created on first use, which is either the first counter tick or the first refresh that
     * reports true.
     */
    private val actionbarAdapterLazy = lazy { CircularProgressView(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Builds the binding by hand: each required child is looked up in order, and the first one
        // that is absent aborts creation.
        setContentView(viewBindingHolder.initBinding {
            val view = layoutInflater.inflate(R.layout.activity_totp_list, null, false)
            // Id of the first required child that could not be found
            var missingId = R.id.fragment_totp_list_container
            val container = ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.fragment_totp_list_container)
            if (container != null) {
                // Advanced before each lookup so the exception below names the view that failed.
                // For example, if the container is present but the empty view is absent, the
                // exception reports the empty view's id.
                missingId = R.id.fragment_totp_list_empty_view
                val emptyView = ViewBindings.findChildViewById<DDYTextView>(view, R.id.fragment_totp_list_empty_view)
                if (emptyView != null) {
                    missingId = R.id.smartcard_creation_notification_permission_warning
                    // The permission warning must exist but is not kept in the binding.
                    if (ViewBindings.findChildViewById<DDYErrorAlert>(view, R.id.smartcard_creation_notification_permission_warning) != null) {
                        // Casts the inflated root, so the layout's root must be a
                        // NestedScrollView.
                        return@initBinding TotpListBinding(view as NestedScrollView, container, emptyView)
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }.root)

        // The tag is the fragment's class name, the same tag used when committing below, so a list
        // already held by the manager is reused rather than created again.
        val embeddedTotpList = supportFragmentManager.findFragmentByTag(DDYTotpListFragment::class.java.name) as DDYTotpListFragment?
        if (embeddedTotpList != null) {
            embeddedTotpList.addTotpCounterTickListener(::onTotpCounterTick)
            embeddedTotpList.addTotpListRefreshedListener(::onTotpListRefreshed)
        } else {
            (SelvemexIDK.instance as IDKImpl).embeddedTotpList { embeddedTotpList ->
                embeddedTotpList.addTotpCounterTickListener(::onTotpCounterTick)
                embeddedTotpList.addTotpListRefreshedListener(::onTotpListRefreshed)

                // commitNow attaches the list synchronously inside this callback, under the tag
                // that onDestroy later looks up.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_totp_list_container, embeddedTotpList, DDYTotpListFragment::class.java.name)
                    .commitNow()
            }
        }
        attachActionbar(this, true)?.apply {
            setTitle(getString(R.string.authenticators_totp_list_title))
            // The close action finishes the activity, which also plays the exit animation set in
            // finish.
            setEndAction1(DDYActionBarAction(FontIcon("times-regular")) {
                finish()
            }, null)
        }
    }

    private fun onTotpCounterTick(code: Int) {
        actionbarAdapterLazy.value.setValue(code, true)
    }

    private fun onTotpListRefreshed(newState: Boolean) {
        // Throws IllegalStateException unless the action bar's custom view is a DDYActionbar, so
        // this relies on attachActionbar having installed it.
        val actionbar = checkNotNull(supportActionBar?.customView as? DDYActionbar)
        // The progress view is in the center panel only while the list reports true; false removes
        // it.
        actionbar.setActionView(actionbar.binding.centerPanel, if (newState) actionbarAdapterLazy.value else null, null, null)
        viewBindingHolder.binding.fragmentTotpListContainer.isVisible = newState
        viewBindingHolder.binding.fragmentTotpListEmptyView.isVisible = !newState
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the given animations replace the default exit transition.
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down)
    }

    override fun onDestroy() {
        // Removes both listeners before super.onDestroy, while the list can still be found by its
        // tag. Nothing is removed if no list was ever attached.
        val embeddedTotpList = supportFragmentManager.findFragmentByTag(DDYTotpListFragment::class.java.name) as DDYTotpListFragment?
        if (embeddedTotpList != null) {
            embeddedTotpList.removeTotpCounterTickListener(::onTotpCounterTick)
            embeddedTotpList.removeTotpListRefreshedListener(::onTotpListRefreshed)
        }

        super.onDestroy()
    }
}
