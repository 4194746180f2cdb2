/*
 * Runs the runtime notification-permission flow for a fragment and ends in one of two caller
 * callbacks. requestPermission stores the callbacks and picks a path: allow at once when already
 * granted, an intro dialog whose button launches the system prompt, or a settings dialog when the
 * system reports an earlier denial and a shared-preferences flag shows the prompt was launched
 * before. If the prompt result lacks the permission, the settings dialog opens, and its button
 * leads to the app's details page. On return from that page the permission is checked again to
 * choose allow or cancel. Below API 33 the allow callback runs at once.
 */
package com.selvemex.idk.internal

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.selvemex.idk.R
import com.selvemex.uicomponents.sdk.icon.FontIcon
import dialog.MessageDialog
import java.util.UUID

internal class NotificationPermissionHelper(private val fragment: Fragment) {


    /**
     * Set by requestPermission on API 33 and above, and read by the result callbacks; they do
     * nothing until set, as when a result reaches a helper recreated with its fragment.
     */
    private var onAllowPermission: () -> Unit = {}

    /**
     * Runs only from the settings dialog's secondary button or on return from settings without the
     * permission, and never below API 33.
     */
    private var onCancelPermission: () -> Unit = {}

    /**
     * Both launchers are registered while the helper is constructed, which the fragment API allows
     * only before the fragment is created, so the helper must be built during the fragment's
     * initialization.
     */
    private val permissionLauncher =
        fragment.registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            return@registerForActivityResult onPermissionResult(isGranted)
        }

    private val settingsLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { return@registerForActivityResult onSettingsResult() }

    fun requestPermission(onAllowPermission: () -> Unit, onCancelPermission: () -> Unit) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            onAllowPermission()
            return
        }

        // Stored only on this path, so a call below API 33 leaves any earlier callbacks in place.
        this.onAllowPermission = onAllowPermission
        this.onCancelPermission = onCancelPermission

        val shouldShowRationale = fragment.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)

        when {
            // The system reports a rationale only after an earlier denial; the stored flag then
            // decides between the settings and intro dialogs.
            shouldShowRationale -> showSettingsDialogIfPreviouslyDenied()
            hasNotificationPermission() -> this.onAllowPermission()
            else -> showRationaleDialog()
        }
    }

    private fun onPermissionResult(isGranted: Boolean) {
        when {
            // Decided by reading the permission again; a denial reaches the cancel callback only
            // through the settings dialog.
            hasNotificationPermission() -> onAllowPermission()
            else -> showSettingsDialog()
        }
    }

    private fun onSettingsResult() {
        when {
            hasNotificationPermission() -> onAllowPermission()
            else -> onCancelPermission()
        }
    }

    internal fun hasNotificationPermission(): Boolean {
        // Below API 33 notifications need no runtime grant, so the permission counts as held.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            true
        } else {
            ContextCompat.checkSelfPermission(
                fragment.requireContext(), Manifest.permission.POST_NOTIFICATIONS,
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun showSettingsDialog() {
        MessageDialog(
            context = fragment.requireContext(),
            title = fragment.getString(R.string.ask_permission_notifications_denied_title),
            icon = FontIcon("app-notifications-slash"),
            message = fragment.getString(R.string.ask_permission_notifications_denied_body, getApplicationLabel()),
            buttons = listOf(
                MessageDialog.DialogButton(
                    label = fragment.getString(R.string.common_go_to_settings),
                    style = MessageDialog.ButtonStyle.PRIMARY,
                    onClick = {
                        val context = fragment.requireContext()
                        val settingsIntent = Intent().apply {
                            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            // A package URI makes the settings screen open this app's own details
                            // page.
                            data = Uri.fromParts("package", context.packageName, null)
                            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                        }
                        settingsLauncher.launch(settingsIntent)
                    },
                ),
                MessageDialog.DialogButton(
                    label = fragment.getString(R.string.ask_permission_notifications_denied_secondary_button),
                    style = MessageDialog.ButtonStyle.SECONDARY,
                    onClick = { onCancelPermission() },
                ),
            ),
        ).show()
    }

    // Label of the app, or null when no package manager is available.
    private fun getApplicationLabel(): String? {
        val packageManager: PackageManager? = fragment.requireContext().packageManager
        return packageManager?.let { fragment.requireContext().applicationInfo?.loadLabel(it).toString() }
    }

    /**
     * Only reached after requestPermission has returned early below API 33, which this annotation
     * requires.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun showRationaleDialog() {
        MessageDialog(
            context = fragment.requireContext(),
            title = fragment.getString(R.string.ask_permission_notifications_intro_title),
            icon = FontIcon("app-notifications"),
            message = fragment.getString(R.string.ask_permission_notifications_intro_body),
            buttons = listOf(
                MessageDialog.DialogButton(
                    label = fragment.getString(R.string.common_continue),
                    style = MessageDialog.ButtonStyle.PRIMARY,
                    onClick = { requestPermission() },
                ),
            ),
        ).show()
    }

    private fun showSettingsDialogIfPreviouslyDenied() {
        // Same file name and key as trackHasRequested, which writes the flag read here.
        val preferences = fragment.requireContext().getSharedPreferences("preferences", Context.MODE_PRIVATE)

        // Example: on the first request the flag is false, so the intro dialog shows; once its
        // button launched the prompt and the user denied, both rationale and flag are true, so the
        // settings dialog shows.
        if (preferences.getBoolean(KEY_REQUESTED_NOTIFICATION, false)) {
            showSettingsDialog()
        } else {
            showRationaleDialog()
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun requestPermission() {
        requestPermission(fragment.requireContext())
        // The flag is written as soon as the prompt is launched, before any result arrives.
        trackHasRequested(fragment.requireContext())
    }

    private fun trackHasRequested(context: Context) {
        context.getSharedPreferences("preferences", Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_REQUESTED_NOTIFICATION, true)
            .apply()
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun requestPermission(context: Context) {
        val targetSdkVersion = context.applicationInfo.targetSdkVersion
        // For apps targeting below API 33 the platform shows the notification prompt when a
        // channel is created, so a channel with a random id is created and deleted at once.
        if (targetSdkVersion < Build.VERSION_CODES.TIRAMISU) {
            val channelId = UUID.randomUUID().toString()
            val channelName = context.getString(R.string.ask_permission_notifications_intro_title)
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            notificationManager.deleteNotificationChannel(channelId)
        }
        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    private companion object {
        const val KEY_REQUESTED_NOTIFICATION = "has_requested_notification_permission"
    }
}
