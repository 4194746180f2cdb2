/*
 * Runs the unclaimed sign flow. It reads the payload from the intent and shows each screen that
 * the view model k3 emits. It reports the outcome by broadcast on the key
 * UnclaimedSignBroadcastManager listens on, then closes.
 */
package com.selvemex.idk.workflow.unclaimedsign

import android.os.Bundle
import androidx.fragment.app.commitNow
import com.selvemex.R
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.sdk.UnclaimedSignPayload
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import u.c.e.k.a9
import u.c.e.k.eg0
import u.c.e.k.jj0
import u.c.e.k.k3
import u.c.e.n.a
import u.c.e.n.b

/**
 * This activity contains the flow to accept an unclaimed sign request.
 */
class UnclaimedSignWorkflowActivity : jj0(R.layout.idk_activity_unclaimed_sign_request) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Ensure that the payload is present.
        val payload = intent.getParcelableExtra<UnclaimedSignPayload>(
            "unclaimed_sign_extra_payload",
        ) ?: throw IllegalStateException("should contain smart card payload")

        // Koin creates this lazily, with the payload as its parameter; the first observe call
        // below is what creates it.
        val unclaimedSignViewModel: k3 by viewModel { parametersOf(payload) }

        // Observe the fragments of the flow.
        unclaimedSignViewModel.getInitialScreen().observe(this) { (fragment, animations) ->
            supportFragmentManager.commitNow {
                setCustomAnimations(animations.enter, animations.exit)
                replace(
                    R.id.unclaimed_sign_request_container,
                    fragment,
                    fragment::class.java.name,
                )
            }
        }

        // Observe the result.
        unclaimedSignViewModel.getResult().observe(this) { result ->
            when (result) {
                // Both eg0.a and eg0.b are reported as failure a.b, and any eg0.c is reported as
                // success b.a.
                eg0.a, eg0.b -> IDKBroadcastManager.Companion.sendFailure(
                    this,
                    "IDK_UNCLAIMED_SIGN_REQUEST_FLOW_RESPONSE_FILTER_KEY",
                    a.b,
                )

                is eg0.c -> IDKBroadcastManager.Companion.sendSuccess(
                    this,
                    "IDK_UNCLAIMED_SIGN_REQUEST_FLOW_RESPONSE_FILTER_KEY",
                    b.a,
                )
            }
            // This runs after every result, so the activity closes right after the outcome is
            // broadcast.
            finish()
        }
    }

    /**
     * The left-to-right transition plays after every finish, whether it comes from a result or
     * from any other caller.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.idk_enter_from_left, R.anim.idk_exit_to_right)
    }

    /**
     * super is not called, so back only reaches the top fragment if it is an a9, by calling its j;
     * otherwise back does nothing.
     */
    override fun onBackPressed() {
        supportFragmentManager.fragments
            .lastOrNull()
            ?.let { (it as? a9)?.j() }
    }
}
