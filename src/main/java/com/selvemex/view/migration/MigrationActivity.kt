/*
 * Shows the migration screen and drives it through MigrationViewModel. onCreate sends OnCreateView
 * before super.onCreate, then inflates the layout and shows the loading indicator. It then routes
 * uiState to MigrationStateObserver and dispatches StartMigration, so every new instance begins a
 * migration. showDeleteDialog offers three choices: deleting old data dispatches DeleteOldData,
 * retrying later finishes the activity, and a third button, resolved from Koin, contacts the
 * service desk. onDestroy sends OnDestroyView after super.onDestroy, which closes the pair of
 * lifecycle events.
 */
package com.selvemex.view.migration

import com.selvemex.idk.internal.attachActionbar
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selvemex.idk.internal.ViewBindingHolder
import buttons.DDYButton
import com.selvemex.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonDestructive
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import com.selvemex.uicomponents.sdk.icon.IconSpec
import databinding.ActivityMigrationBinding
import dialog.DDYDialog
import migration.MigrationAction
import observer.MigrationStateObserver
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * Base activity for migration.
 */
open class MigrationActivity : AppCompatActivity() {

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Filled by createBinding in onCreate, so requireBinding is called only after that step.
     */
    private val bindingHolder = ViewBindingHolder<ActivityMigrationBinding>()

    /**
     * Obtained lazily through Koin and tied to this activity, so the same instance survives
     * configuration changes.
     */
    val viewModel: MigrationViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dispatched before super.onCreate so it is the first lifecycle event the view model receives.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        super.onCreate(savedInstanceState)
        setContentView(bindingHolder.createBinding { ActivityMigrationBinding.inflate(layoutInflater) }.root)

        // The title is set only when attachActionbar returns an action bar; when it returns null,
        // the call is skipped.
        attachActionbar(this, true)?.setTitle(getString(R.string.migration_title))

        // Shown before the observer is attached and before migration starts, so progress is
        // visible while the first state is computed.
        bindingHolder.requireBinding().migrationLoadingIndicator.show()

        // Tied to this activity's lifecycle, so states posted from the IO coroutines reach the
        // observer only while the activity is started.
        viewModel.uiState.observe(
            this,
            MigrationStateObserver(this)
        )

        // Start the migration
        viewModel.onAction(MigrationAction.StartMigration)
    }

    /**
     * With showErrorNow true, the contact button is clicked in code as soon as it is built, before
     * any dialog exists.
     */
    fun showDeleteDialog(showErrorNow: Boolean) {
        // Declared first so the click lambdas can capture it. It is assigned only after show(), so
        // any click before that sees null and skips dismiss.
        var dialog: DDYDialog? = null

        val alertButtonDestructive = DDYButtonDestructive(this).apply {
            text = getString(R.string.migration_delete_old_data_action)
            setOnClickListener {
                dialog?.dismiss()
                // The dialog is dismissed first, then deletion is handed to the view model, which
                // runs it on the IO dispatcher.
                viewModel.onAction(MigrationAction.DeleteOldData)
            }
        }

        val alertButtonSecondary = DDYButtonSecondary(this).apply {
            text = getString(R.string.migration_retry_next_time)
            setOnClickListener {
                dialog?.dismiss()
                // Leaves without migrating. A later launch creates a new instance, whose onCreate
                // starts migration again.
                finish()
            }
        }

        // Resolved lazily from Koin by its qualifier. Both lambdas dismiss the dialog, and the
        // second also finishes the activity. Which button event calls which lambda depends on the
        // Koin definition.
        val contactAlertButtonSecondary: DDYButton by inject(named("ContactServiceDeskButtonSecondary")) {
            parametersOf(
                { dialog?.dismiss() },
                {
                    dialog?.dismiss()
                    finish()
                }
            )
        }

        val buttons = listOf(
            alertButtonDestructive,
            alertButtonSecondary,
            contactAlertButtonSecondary.apply {
                // Reading the property here triggers the lazy Koin lookup. The programmatic click
                // also runs at this point, while dialog is still null.
                if (showErrorNow) performClick()
            }
        )

        val alertDialog = DDYDialog(
            context = this@MigrationActivity,
            title = getString(R.string.migration_delete_old_data_title),
            iconSpec = IconSpec(
                IconSpec.IconFont.FONT_AWESOME_PRO_SOLID,
                "people-carry"
            ),
            message = getString(R.string.migration_delete_old_data_message),
            buttons = buttons
        )
        alertDialog.show()
        // Set after show(), so from then on all three buttons can dismiss this dialog.
        dialog = alertDialog
    }

    override fun onDestroy() {
        super.onDestroy()

        // Sent after super.onDestroy, pairing with the OnCreateView sent at the start of onCreate.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }
}
