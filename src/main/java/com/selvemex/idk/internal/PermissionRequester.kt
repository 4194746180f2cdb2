package com.selvemex.idk.internal

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.selvemex.idk.base.view.BaseViewModelFragment
import dialog.MessageDialog

/**
 * Both callbacks must be assigned before they are read, or lateinit throws
 * UninitializedPropertyAccessException.
 */
internal sealed class PermissionRequester(
    fragment: BaseViewModelFragment<*>,
    internal val permission: PermissionContent
) {
    lateinit var onPermissionGranted: () -> Unit
    lateinit var onPermissionDenied: () -> Unit

    internal val fragment: Fragment = fragment

    fun isPermissionGranted(): Boolean {
        // Uses requireContext, so this throws if the fragment is not attached.
        return ContextCompat.checkSelfPermission(fragment.requireContext(), permission.cameraPermission) == PackageManager.PERMISSION_GRANTED
    }

    protected fun showPermissionDialog(
        permissionDialogContent: DialogContent,
        onPositive: () -> Unit,
        onNegative: () -> Unit
    ) {
        // Unlike isPermissionGranted, this shows nothing and returns quietly when the fragment has
        // no context.
        fragment.context?.let { context ->
            MessageDialog(
                context,
                context.getString(permissionDialogContent.titleRes),
                permissionDialogContent.icon,
                context.getString(
                    permissionDialogContent.messageRes,
                    // application label, only looked up when a package manager is available
                    context.packageManager?.let { packageManager ->
                        context.applicationInfo?.loadLabel(packageManager).toString()
                    }
                ),
                listOf(
                    MessageDialog.DialogButton(
                        context.getString(permissionDialogContent.positiveTextRes),
                        MessageDialog.ButtonStyle.PRIMARY,
                        onClick = { onPositive() }
                    ),
                    MessageDialog.DialogButton(
                        context.getString(permissionDialogContent.negativeTextRes),
                        MessageDialog.ButtonStyle.SECONDARY,
                        onClick = { onNegative() }
                    )
                )
            ).show()
        }
    }

    /**
     * Runs [onPositiveAction] at once when the permission is granted. Otherwise the intro screen
     * (with the explanation after an earlier refusal) asks first; allowing it asks the system,
     * declining it runs [onNegativeAction].
     */
    fun requestPermission(onPositiveAction: () -> Unit, onNegativeAction: () -> Unit) {
        onPermissionGranted = onPositiveAction
        onPermissionDenied = onNegativeAction
        when {
            isPermissionGranted() -> onPermissionGranted()
            fragment.shouldShowRequestPermissionRationale(permission.cameraPermission) ->
                showPermissionDialog(permission.introWithDeniedExplanation, ::askPermission, onPermissionDenied)
            else -> showPermissionDialog(permission.intro, ::askPermission, onPermissionDenied)
        }
    }

    private fun askPermission() {
        @Suppress("DEPRECATION")
        fragment.requestPermissions(arrayOf(permission.cameraPermission), PERMISSION_REQUEST_CODE)
    }

    /**
     * The system's answer: granted runs the positive action; a refusal that may still be asked
     * again runs the negative one; a refusal for good shows the screen that leads to the settings.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != PERMISSION_REQUEST_CODE) return
        when {
            grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED } -> onPermissionGranted()
            fragment.shouldShowRequestPermissionRationale(permission.cameraPermission) -> onPermissionDenied()
            else -> showPermissionDialog(permission.denied, ::openSettings, onPermissionDenied)
        }
    }

    private fun openSettings() {
        val context = fragment.context ?: return
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)),
            SETTINGS_REQUEST_CODE
        )
    }

    /**
     * Back from the app settings: the permission decides which action runs.
     */
    fun onResult(requestCode: Int, @Suppress("UNUSED_PARAMETER") resultCode: Int) {
        if (requestCode != SETTINGS_REQUEST_CODE) return
        if (isPermissionGranted()) onPermissionGranted() else onPermissionDenied()
    }

    private companion object {
        const val PERMISSION_REQUEST_CODE = 4101
        const val SETTINGS_REQUEST_CODE = 4102
    }
}
