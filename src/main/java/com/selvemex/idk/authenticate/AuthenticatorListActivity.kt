package com.selvemex.idk.authenticate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.selvemex.idk.internal.RepositoriesInjector
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.BaseBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.views.authenticatorlist.DDYSmartCardListFragment
import com.selvemex.sdk.SmartCard
import kotlinx.coroutines.launch

/**
 * The authenticator management screen that listAuthenticators opens: the user's smart cards in the
 * kit's embedded smart card list, which opens a card's wallet when it is tapped. Leaving the screen
 * ends the flow with FlowCancelled; a smart card broadcast back under SUCCESS_KEY goes to the
 * caller's onSelect. Both reach the caller of [createActivity] by local broadcast.
 */
internal class AuthenticatorListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the list.
        if (savedInstanceState == null) {
            lifecycleScope.launch {
                val smartCards = RepositoriesInjector.getInstance().smartCardRepository.fetchAuthenticators()
                supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, DDYSmartCardListFragment.createInstance(smartCards))
                    .commit()
            }
        }
        onBackPressedDispatcher.addCallback(this) {
            IDKBroadcastManager.sendError(this@AuthenticatorListActivity, BROADCAST_RESPONSE_FILTER_KEY, SelvemexIDKError.FlowCancelled)
            finish()
        }
    }

    companion object {
        const val BROADCAST_RESPONSE_FILTER_KEY = "IDK_AUTHENTICATOR_LIST_RESPONSE_FILTER_KEY"

        /**
         * The receiver is registered before the Intent is returned, so it listens when the caller
         * starts the activity; it reports one result and unregisters.
         */
        fun createActivity(
            context: Context,
            onSelect: (SmartCard) -> Unit,
            onFailure: (SelvemexIDKError) -> Unit,
        ): Intent {
            object : BaseBroadcastManager<SmartCard>(context, BROADCAST_RESPONSE_FILTER_KEY) {
                override fun onSuccess(response: SmartCard) {
                    onSelect.invoke(response)
                    unregister()
                }

                override fun onFailure(error: SelvemexIDKError) {
                    onFailure.invoke(error)
                    unregister()
                }
            }.register()
            return Intent(context, AuthenticatorListActivity::class.java)
        }
    }
}
