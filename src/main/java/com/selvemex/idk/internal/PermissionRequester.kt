package com.selvemex.idk.internal

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.selvemex.idk.base.view.BaseViewModelFragment
import dialogs.ActionDialog

/**
 * Both callbacks must be assigned before they are read, or lateinit throws
 * UninitializedPropertyAccessException.
 */
internal sealed class PermissionRequester(
    fragment: BaseViewModelFragment,
    private val permission: Permission
) {
    lateinit var onPermissionGranted: () -> Unit
    lateinit var onPermissionDenied: () -> Unit

    private val fragment: Fragment = fragment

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
            ActionDialog(
                context,
                context.getString(permissionDialogContent.title),
                permissionDialogContent.icon,
                context.getString(
                    permissionDialogContent.messageRes,
                    // application label, only looked up when a package manager is available
                    context.packageManager?.let { packageManager ->
                        context.applicationInfo?.loadLabel(packageManager).toString()
                    }
                ),
                listOf(
                    ActionDialog.AlertButton(
                        context.getString(permissionDialogContent.positiveText),
                        ActionDialog.ButtonStyle.PRIMARY,
                        onClick = { onPositive() }
                    ),
                    ActionDialog.AlertButton(
                        context.getString(permissionDialogContent.negativeText),
                        ActionDialog.ButtonStyle.SECONDARY,
                        onClick = { onNegative() }
                    )
                )
            ).show()
        }
    }
}
