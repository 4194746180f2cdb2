/*
 * Shows the splash screen and routes the user onward. It observes SplashViewModel's one-shot
 * actions and, depending on the action, opens the unsupported-device, onboarding or main screen,
 * shows a crash dialog, or just closes. The view model runs the checks; the activity only forwards
 * its create and destroy events and reacts to posted actions.
 */
package com.selvemex.view.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.selvemex.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.view.MainActivity
import com.selvemex.view.UnsupportedDeviceActivity
import com.selvemex.view.onboarding.OnboardingActivity
import dialog.MessageDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity : AppCompatActivity() {
    private val viewModel: SplashViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.splashState.observe(
            this,
            Observer {
                // consume() is called once per delivered event. Any value other than the five
                // handled actions falls to the empty else branch.
                val action = it.consume()

                when (action) {
                    SplashAction.Finish -> {
                        // Finish is posted for a rooted device, so the splash is replaced by the
                        // unsupported-device screen.
                        startActivity(Intent(this, UnsupportedDeviceActivity::class.java))
                        finish()
                    }
                    SplashAction.Retry -> {
                        // The primary button passes Success, which sends pending crash reports.
                        // The secondary button passes Loading, which deletes them. Either way the
                        // view model then runs its routing checks.
                        MessageDialog(
                            this,
                            title = getString(R.string.splash_crash_dialog_title),
                            icon = FontIcon("bug"),
                            message = getString(R.string.splash_crash_dialog_message),
                            buttons = listOf(
                                MessageDialog.DialogButton(
                                    label = getString(R.string.splash_crash_dialog_positive_button),
                                    style = MessageDialog.ButtonStyle.PRIMARY,
                                    onClick = { viewModel.handleCrashEvent(SplashState.Success) }
                                ),
                                MessageDialog.DialogButton(
                                    label = getString(R.string.splash_crash_dialog_neutral_button),
                                    style = MessageDialog.ButtonStyle.SECONDARY,
                                    onClick = { viewModel.handleCrashEvent(SplashState.Loading) }
                                )
                            )
                        ).show()
                    }
                    // Start is posted when an update is required, and it closes the splash without
                    // opening another screen.
                    SplashAction.Start -> finish()
                    SplashAction.Cancel -> {
                        val newIntent = Intent(this, OnboardingActivity::class.java)
                        // Copies the extras of the launching intent so the next screen receives
                        // them.
                        newIntent.putExtras(intent)
                        startActivity(newIntent)
                        finish()
                    }
                    SplashAction.Skip -> {
                        val newIntent = Intent(this, MainActivity::class.java)
                        newIntent.putExtras(intent)
                        startActivity(newIntent)
                        finish()
                    }
                    else -> {}
                }
            }
        )
        // Dispatched after the observer is registered, so the actions the view model posts have an
        // observer to reach.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Forwarded so the breadcrumbs logger also sees the view being destroyed.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }
}
