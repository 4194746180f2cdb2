/*
 * Confirmation screen for adding a TOTP entry. createActivity first registers a ResponseReceiver,
 * then returns an Intent that carries the payload. The activity shows the payload's issuer and
 * account name, and the primary button runs CreateTotpSubmitAction. When the view model reports
 * Created, it broadcasts an empty response; when it reports Failed, it broadcasts an
 * InternalFailure. Both cases finish the activity, while AlreadyExists goes to
 * CreateTOTPEntityExistsAction. The receiver unregisters after the first success or failure it
 * gets.
 */
package com.selvemex.idk.views.totp

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.selvemex.R
import com.selvemex.idk.internal.ButtonTextLayoutBinding
import com.selvemex.idk.internal.CreateTOTPEntityExistsAction
import com.selvemex.idk.internal.CreateTotpCancelAction
import com.selvemex.idk.internal.CreateTotpSubmitAction
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.ViewModelFactoryProvider
import com.selvemex.idk.internal.attachActionbar
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.TOTPPayload
import com.selvemex.uicomponents.sdk.icon.FontIcon
import ui.components.DDYActionBarAction

/**
 * Asks whether the TOTP entry of an otpauth:// link should be added, and adds it. The outcome goes
 * out as a broadcast under [RESPONSE_FILTER_KEY], which the receiver registered by [createActivity]
 * turns into its success or failure callback.
 */
internal class CreateTOTPActivity : AppCompatActivity() {

    /**
     * The binding is set in onCreate before anything reads it.
     */
    private val binding = ViewBindingHolder<ButtonTextLayoutBinding>()

    val viewModel: CreateTOTPViewModel by viewModels(
        factoryProducer = ViewModelFactoryProvider {
            // API 33 and later use the typed getParcelableExtra; older versions use the untyped
            // one.
            val payload = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(EXTRA_TOTP_PAYLOAD, TOTPPayload::class.java)
            } else {
                intent.getParcelableExtra(EXTRA_TOTP_PAYLOAD)
            }
            // A missing extra throws IllegalStateException when viewModel is first read, which
            // happens in onCreate.
            CreateTOTPViewModel(SelvemexSDK.getInstance().totpService, checkNotNull(payload))
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.binding = ButtonTextLayoutBinding.inflate(layoutInflater)
        setContentView(binding.binding.root)

        // The payload is read from the view model, so after a configuration change it comes from
        // the same retained instance.
        val payload = viewModel.totpPayload
        binding.binding.textView.text = getString(R.string.create_totp_message, payload.issuer, payload.accountName)
        binding.binding.primaryButton.text = getString(R.string.create_totp_button)
        binding.binding.primaryButton.setOnClickListener { CreateTotpSubmitAction(this).invoke() }

        attachActionbar(this, true)?.let {
            it.setTitle(getString(R.string.create_totp_title))
            it.setEndAction1(DDYActionBarAction(FontIcon("times-regular"), CreateTotpCancelAction(this)), null)
        }

        // A null from consume falls into the null branch and does nothing.
        viewModel.outcome.observe(this) { event ->
            when (val outcome = event.consume()) {
                is CreateTOTPViewModel.Outcome.Created -> {
                    IDKBroadcastManager.sendResponse(this, RESPONSE_FILTER_KEY, SelvemexIDKResponse.Empty)
                    finish()
                }
                // Unlike the other outcomes, this branch neither broadcasts nor finishes here.
                CreateTOTPViewModel.Outcome.AlreadyExists -> CreateTOTPEntityExistsAction(this).invoke()
                is CreateTOTPViewModel.Outcome.Failed -> {
                    // The SDK error's message and the error itself are wrapped as the cause.
                    IDKBroadcastManager.sendError(
                        this,
                        RESPONSE_FILTER_KEY,
                        SelvemexIDKError.InternalFailure(outcome.error.message, outcome.error)
                    )
                    finish()
                }
                null -> Unit
            }
        }
    }

    @Deprecated("Back reports the flow as cancelled, as the close action does.")
    override fun onBackPressed() {
        CreateTotpCancelAction(this).invoke()
    }

    /**
     * Receives this activity's outcome once and then stops listening.
     */
    private class ResponseReceiver(
        context: Context,
        private val onResponse: (SelvemexIDKResponse) -> Unit,
        private val onError: (SelvemexIDKError) -> Unit,
    ) : IDKBroadcastManager(context, RESPONSE_FILTER_KEY) {
        /**
         * Unregistering after the callback means later broadcasts under the same key do not reach
         * this receiver.
         */
        override fun onSuccess(response: SelvemexIDKResponse) {
            onResponse.invoke(response)
            unregister()
        }

        override fun onFailure(error: SelvemexIDKError) {
            onError.invoke(error)
            unregister()
        }
    }

    companion object {
        /**
         * The sender in onCreate and the receiver built in createActivity both use this key.
         */
        const val RESPONSE_FILTER_KEY = "IDK_CREATE_TOTP_RESPONSE_FILTER_KEY"
        private const val EXTRA_TOTP_PAYLOAD = "extra_totp_payload"

        /**
         * Registers the receiver for the outcome before the caller starts the returned Intent.
         */
        fun createActivity(
            context: Context,
            totpPayload: TOTPPayload,
            onSuccess: (SelvemexIDKResponse) -> Unit,
            onFailure: (SelvemexIDKError) -> Unit,
        ): Intent {
            // The receiver is built on the caller's context, not on the activity it waits for.
            ResponseReceiver(context, onSuccess, onFailure).register()
            return Intent(context, CreateTOTPActivity::class.java).putExtra(EXTRA_TOTP_PAYLOAD, totpPayload)
        }
    }
}
