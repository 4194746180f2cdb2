/*
 * Hosts the onboarding tour, a view pager of illustrations driven by the view model's state
 * LiveData. onCreate binds the layout, subscribes to state, then dispatches OnCreateView so the
 * view model emits SetupIllustration. Page changes reach the view model through PageChangeCallback
 * and come back as UpdateData, which sets the button text, toolbar title and end action. An
 * Initial state ends the tour, either closing this screen or moving on to MainActivity.
 */
package com.selvemex.view.onboarding

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.bootstrap.ClickDispatcher
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.R
import databinding.ActivityOnboardingBinding
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.view.MainActivity
import di.activityScope
import onboarding.CurrentPageAction
import onboarding.FirstPageAction
import onboarding.OnboardingPagerAdapter
import onboarding.PageChangeCallback
import injection.resolveViewModel
import ui.components.DDYActionBarAction

class OnboardingActivity : AppCompatActivity() {

    companion object {
        const val INITIAL_INDEX = 0
    }

    private val viewBindingHolder = ViewBindingHolder<ActivityOnboardingBinding>()
    val viewBinding by viewBindingHolder

    private val scope = activityScope(this)
    /**
     * Resolved on first access without locking; onCreate touches it first, from the main thread.
     */
    internal val viewModel: OnboardingViewModel by lazy(LazyThreadSafetyMode.NONE) {
        resolveViewModel(scope, this, OnboardingViewModel::class, null, null)
    }

    /**
     * Assigned only when SetupIllustration arrives; reading it earlier throws.
     */
    private lateinit var adapter: OnboardingPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBindingHolder.initBinding {
            // The binding must exist before viewBinding is read at setContentView below.
            ActivityOnboardingBinding.bind(layoutInflater.inflate(R.layout.activity_onboarding, null, false))
        }

        setContentView(viewBinding.root)

        // Subscribed before the OnCreateView dispatch below, so the SetupIllustration it triggers
        // is delivered here.
        viewModel.state.observe(this) { state ->
            when (state) {
                is OnboardingState.SetupIllustration -> {
                    adapter = OnboardingPagerAdapter(this, state.onboardingIllustrations)
                    viewBinding.viewPager.adapter = adapter
                    viewBinding.dotsIndicator.setViewPager(viewBinding.viewPager)
                    // The callback is registered before the deferred jump to startIndex, so that
                    // jump is reported through it as well.
                    viewBinding.viewPager.registerOnPageChangeCallback(PageChangeCallback(this))
                    // Handled on the main looper after the pager is set up
                    Handler(Looper.getMainLooper()).post { viewBinding.viewPager.setCurrentItem(state.startIndex, false) }
                }
                is OnboardingState.Initial -> {
                    // A missing extra counts as false, so a launch without it continues to
                    // MainActivity.
                    val manuallyOpened = intent?.extras?.getBoolean("manuallyOpened") ?: false
                    if (manuallyOpened) {
                        finish()
                        overridePendingTransition(R.anim.idk_stay, R.anim.idk_exit_to_bottom)
                    }
                    else {
                        val intent = Intent(this, MainActivity::class.java)
                        // The local intent shadows the activity's, hence this.intent: the incoming
                        // extras are forwarded to MainActivity.
                        intent.putExtras(this.intent)
                        startActivity(intent)
                        finish()
                    }
                }
                is OnboardingState.UpdateData -> {
                    // lastItem picks the label here and the end action below: the final page
                    // offers FirstPageAction, every other page CurrentPageAction.
                    if (state.lastItem) {
                        viewBinding.actionBtn.text = getString(R.string.tour_page_button_get_started)
                    } else {
                        viewBinding.actionBtn.text = getString(R.string.common_continue)
                    }
                    viewBinding.toolbar.setTitle(getString(state.illustration.title))

                    if (state.lastItem) {
                        viewBinding.toolbar.setEndAction1(DDYActionBarAction(FontIcon("undo-regular"), FirstPageAction(this)), null)
                    } else {
                        viewBinding.toolbar.setEndAction1(DDYActionBarAction(FontIcon("forward"), CurrentPageAction(this)), null)
                    }
                }
            }
        }
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        viewBinding.actionBtn.setOnClickListener(ClickDispatcher(this, 8))
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }
}
