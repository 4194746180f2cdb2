package app.documentselection

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings

internal class SettingsOpenListener(private val fragment: VizScanFragment) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Opens this app's system details page. Nothing happens when the fragment has no activity.
        // Back from there, onResume asks for the camera again.
        fragment.cameraPermissionRequested = false
        fragment.activity?.let { ctx ->
            fragment.startActivity(
                Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + ctx.packageName)
                )
            )
        }
    }
}
