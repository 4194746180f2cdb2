/*
 * Shows a screen that asks the user to update the app before going on. It inflates the
 * forced-updates layout, sets the action bar title, fills in the description and button text, and
 * passes button taps to the view model, which opens the app store. Create and destroy lifecycle
 * events are forwarded to the view model. Back presses are swallowed, so this screen cannot be
 * left with the back key.
 */
package com.selvemex.view.alleren

import com.selvemex.idk.internal.attachActionbar
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selvemex.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import databinding.ForcedUpdatesBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.selvemex.idk.internal.ViewBindingHolder

class AlleRenActivity : AppCompatActivity() {

    private val bindingHolder = ViewBindingHolder<ForcedUpdatesBinding>()

    private val binding get() = bindingHolder.binding

    private val viewModel: AlleRenViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The create event is sent before super.onCreate, and the destroy event after
        // super.onDestroy.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onCreate(savedInstanceState)
        setContentView(bindingHolder.initBinding { ForcedUpdatesBinding.inflate(layoutInflater) }.root)
        attachActionbar(this, true)?.let {
            it.title = getString(R.string.update_app_navigation_title)
        }
        // bindViews reads binding, so it must run after initBinding above has set up the holder.
        bindViews()
    }

    override fun onBackPressed() {
        // Do nothing
    }

    private fun bindViews() {
        binding.storeIcon.setIconColor(getColor(R.color.forced_updates_store_icon_color))
        binding.description.text = getString(R.string.update_app_description, getString(R.string.common_app_store_android))
        binding.updateButton.text = getString(R.string.update_app_button_title)
        binding.updateButton.setOnClickListener { viewModel.openAppStore() }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }
}
