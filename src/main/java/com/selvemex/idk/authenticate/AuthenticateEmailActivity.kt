package com.selvemex.idk.authenticate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.selvemex.idk.authenticate.inputemail.AuthenticateInputEmailFragment
import com.selvemex.idk.authenticate.inputemail.InputEmailEvent
import com.selvemex.idk.internal.ValueCallback
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.locallogin.LocalLoginWorkflowActivity
import com.selvemex.idk.workflow.register.RegisterWorkflowActivity

/**
 * Adds an account: hosts the email entry, then starts the local login workflow for a known
 * address or the register workflow for a new one, and hands their result to the caller of
 * [createActivity] by local broadcast.
 */
internal class AuthenticateEmailActivity : AppCompatActivity(), ValueCallback {

    private val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onWorkflowResult(it, "login_extra_result_data")
    }

    private val registerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onWorkflowResult(it, "register_extra_result_data")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The email screen fills the content view; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, AuthenticateInputEmailFragment())
                .commit()
        }
    }

    /**
     * Events of the email screen: Back closes the flow, a known address logs in, a new one
     * registers.
     */
    override fun onResult(event: Any) {
        when (event) {
            InputEmailEvent.Back -> {
                IDKBroadcastManager.sendError(this, BROADCAST_RESPONSE_FILTER_KEY, SelvemexIDKError.FlowCancelled)
                finish()
            }
            is InputEmailEvent.Login -> loginLauncher.launch(
                Intent(this, LocalLoginWorkflowActivity::class.java)
                    .putExtra("login_extra_state", event.loginState)
                    .putExtra("login_extra_email", event.email)
            )
            is InputEmailEvent.Register -> registerLauncher.launch(
                Intent(this, RegisterWorkflowActivity::class.java)
                    .putExtra("register_extra_email", event.email)
            )
        }
    }

    /**
     * A response ends this flow with success and an error other than a cancel ends it with that
     * error; a cancelled login or registration returns to the email screen.
     */
    private fun onWorkflowResult(result: ActivityResult, extraKey: String) {
        val data = result.data ?: return
        data.setExtrasClassLoader(javaClass.classLoader)
        when (val outcome = data.getParcelableExtra<Parcelable>(extraKey)) {
            is SelvemexIDKResponse -> {
                IDKBroadcastManager.sendResponse(this, BROADCAST_RESPONSE_FILTER_KEY, outcome)
                finish()
            }
            SelvemexIDKError.FlowCancelled -> Unit
            is SelvemexIDKError -> {
                IDKBroadcastManager.sendError(this, BROADCAST_RESPONSE_FILTER_KEY, outcome)
                finish()
            }
        }
    }

    companion object {
        const val BROADCAST_RESPONSE_FILTER_KEY = "IDK_AUTHENTICATE_EMAIL_FLOW_RESPONSE_FILTER_KEY"

        /**
         * The receiver is registered before the Intent is returned, so it listens when the caller
         * starts the activity; it reports one result and unregisters.
         */
        fun createActivity(
            context: Context,
            onSuccess: (SelvemexIDKResponse) -> Unit,
            onFailure: (SelvemexIDKError) -> Unit
        ): Intent {
            object : IDKBroadcastManager(context, BROADCAST_RESPONSE_FILTER_KEY) {
                override fun onSuccess(response: SelvemexIDKResponse) {
                    onSuccess.invoke(response)
                    unregister()
                }

                override fun onFailure(error: SelvemexIDKError) {
                    onFailure.invoke(error)
                    unregister()
                }
            }.register()
            return Intent(context, AuthenticateEmailActivity::class.java)
        }
    }
}
