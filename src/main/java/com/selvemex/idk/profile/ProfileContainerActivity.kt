/*
 * Hosts the profile screens and renders each state that ProfileContainerViewModel publishes. Three
 * states swap in a fragment. Two states finish the activity and broadcast a response on
 * IDK_PROFILE_FILTER_KEY, which ProfileFilterBroadcastManager listens to. One state starts the QR
 * scan flow. The activity reports creation, destruction and back presses to the view model and
 * keeps no screen state of its own.
 */
package com.selvemex.idk.profile

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BackPressedEvent
import com.selvemex.idk.internal.BaseIdkActivity
import com.selvemex.idk.internal.CloseProfile
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.IDKResponse
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.WorkflowTransition
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class ProfileContainerActivity : BaseIdkActivity(R.layout.idk_activity_profile) {

    @Suppress("LateinitUsage")
    private lateinit var viewModel: ProfileContainerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = viewModel<ProfileContainerViewModel>().value
        // This is dispatched before observing. LiveData keeps the ShowFirstFragment that this
        // triggers and delivers it once the observer below is active.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        viewModel.state.observe(
            this,
            Observer {
                when (it) {
                    is ShowFirstFragment -> {
                        // Each state carries the arguments its fragment is built with, which are
                        // passed as Koin parameters.
                        val fragment = scope.inject<FirstFragment> { parametersOf(it.placeholderState) }.value
                        showFragment(fragment, it.transition)
                    }
                    is ShowSecondFragment -> {
                        val fragment = scope.inject<SecondFragment> { parametersOf(it.fallbackHandler) }.value
                        showFragment(fragment, it.transition)
                    }
                    is ShowThirdFragment -> {
                        val fragment = scope.inject<ThirdFragment> { parametersOf(it.pin, it.smartcard) }.value
                        showFragment(fragment, it.transition)
                    }
                    is CloseProfile -> {
                        finish()
                        IDKBroadcastManager.send(this, "IDK_PROFILE_FILTER_KEY", SelvemexIDKResponse.Empty)
                    }
                    is ResultState -> {
                        finish()
                        IDKBroadcastManager.send(this, "IDK_PROFILE_FILTER_KEY", it.idkResponse)
                    }
                    is ScanQrState -> {
                        // The scan's HandleUriResult is dropped, and the state's onResult receives
                        // EmptyResponse instead. Errors go straight to onError. checkNotNull
                        // throws IllegalStateException if no intent is returned.
                        val intent = checkNotNull(SelvemexIDK.scanQRCodeFlow(this, "", { _: HandleUriResult ->
                            it.onResult(IDKResponse.EmptyResponse)
                        }, it.onError))
                        // Assigning replaces any flags set by scanQRCodeFlow.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        overridePendingTransition(R.anim.idk_enter_from_right, R.anim.idk_exit_to_left)
                    }
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onBackPressed() {
        // super is not called, so back never finishes the activity directly. The view model
        // decides whether to move between fragments or close the profile.
        viewModel.dispatchEvent(BackPressedEvent)
    }

    private fun showFragment(fragment: Fragment, transition: WorkflowTransition) {
        // commitNow applies the change at once. replace keeps one fragment in the container,
        // tagged by class name, and adds nothing to the back stack, so back handling stays with
        // the view model.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(transition.enterAnim, transition.exitAnim)
            .replace(R.id.profile_container, fragment, fragment.javaClass.name)
            .commitNow()
    }
}
