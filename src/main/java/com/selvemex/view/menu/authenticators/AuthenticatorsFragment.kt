/*
 * Shows a smart card list by embedding the IDK's list as a child fragment, switching between the
 * list container and an empty view. Lifecycle callbacks are forwarded to an activity-shared
 * AuthenticatorsViewModel, where OnCreateView and OnResume each start a refresh. Its groupsVisible
 * data drives TotpListVisibilityCallback. The list reports refreshes through one listener object,
 * which is registered in onCreateView and removed in onDestroyView. The view binding is usable
 * once onCreateView has run initBinding.
 */
package com.selvemex.view.menu.authenticators

import com.selvemex.idk.internal.getActionbar
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.authenticators.callbacks.AuthenticatorsBindingFactory
import app.authenticators.callbacks.SmartCardFragmentReplacer
import app.authenticators.callbacks.SmartCardGroupsRefreshedReference
import app.authenticators.callbacks.TotpListVisibilityCallback
import base.NavigationHolder
import app.bootstrap.ClickDispatcher
import com.selvemex.R
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.views.authenticatorlist.DDYSmartCardListFragment
import databinding.FragmentAuthenticatorsListBinding
import app.dispatch.LaunchClickListener
import app.dispatch.NavigationClickListener
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import com.selvemex.idk.internal.ViewBindingHolder

class AuthenticatorsFragment : NavigationHolder() {

	private val viewBindingHolder = ViewBindingHolder<FragmentAuthenticatorsListBinding>()

	/**
	 * Obtained with Koin's sharedViewModel, so the instance belongs to the host activity and
	 * outlives this fragment's view.
	 */
	private val viewModelLazy: AuthenticatorsViewModel by sharedViewModel()

	internal lateinit var navController: NavController

	/**
	 * One instance for the fragment's life, so the listener removed in onDestroyView is the same
	 * object that was added.
	 */
	internal val smartCardGroupsRefreshedListener = SmartCardGroupsRefreshedReference(this)

	override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBindingHolder.initBinding(AuthenticatorsBindingFactory(inflater)).also {
        	navController = findNavController()
        	getActionbar()?.setTitle(getString(R.string.wallets_navigation_title))
            // Looked up by its class-name tag in the child fragment manager. If one already
            // exists, for example after the manager restores it, it only needs the listener;
            // otherwise the IDK is asked for one through SmartCardFragmentReplacer.
            val embeddedSmartCardList = childFragmentManager.findFragmentByTag(DDYSmartCardListFragment::class.java.name) as DDYSmartCardListFragment?
            if (embeddedSmartCardList != null) {
            	embeddedSmartCardList.addSmartCardGroupsRefreshedListener(smartCardGroupsRefreshedListener)
            } else {
                (SelvemexIDK.instance as IDKImpl).embeddedSmartCardList(SmartCardFragmentReplacer(this))
            }
        }.also { return it.root }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val embeddedSmartCardList = childFragmentManager.findFragmentByTag(DDYSmartCardListFragment::class.java.name) as DDYSmartCardListFragment?
        embeddedSmartCardList?.removeSmartCardGroupsRefreshedListener(smartCardGroupsRefreshedListener)
        // Removes the listener before telling the view model, so no refresh reaches this fragment
        // after its binding is gone.
        viewModelLazy.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onResume() {
        super.onResume()
        viewModelLazy.dispatchLifecycleEvent(LifecycleEvent.OnResume)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // In the shared view model this event launches a refresh.
        viewModelLazy.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        
        viewBinding.authenticatorsRegisterNewAccount.setOnClickListener(NavigationClickListener(this, 10))
        viewBinding.totpListButton.setOnClickListener(LaunchClickListener(this, 9))
        viewBinding.authenticatorsAddFirstAuthenticator.setOnClickListener(ClickDispatcher(this, 7))

        // Observed with viewLifecycleOwner, so the observer is dropped when the view is destroyed
        // while the shared view model lives on.
        viewModelLazy.groupsVisible.observe(viewLifecycleOwner, TotpListVisibilityCallback(this))
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Shows the container when refreshed is true and the empty view otherwise, so exactly one of
     * the two is visible after each call.
     */
    fun onSmartCardGroupsRefreshed(refreshed: Boolean) {
        viewBinding.authenticatorsContainer.isVisible = refreshed
        viewBinding.authenticatorsEmptyView.isVisible = !refreshed
    }

	/**
	 * Reads the binding stored by initBinding in onCreateView, so it is meant for use from
	 * onCreateView onward.
	 */
	val viewBinding: FragmentAuthenticatorsListBinding
		get(): FragmentAuthenticatorsListBinding {
			return viewBindingHolder.binding
		}
}
