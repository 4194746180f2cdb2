package com.selvemex.idk.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory

/**
 * This provider is used to initialize the Firebase App Check functionality when the IDK is linked to the host app.
 *
 * The provider authority has to be derived from the host application id; the unresolved default
 * authority is rejected.
 */
internal class AppCheckInitProvider : ContentProvider() {

    /**
     * Runs before onCreate. It fails host startup when the manifest placeholder for the
     * application id was not substituted, because authorities must be unique per device and a
     * fixed authority would clash between host apps.
     */
    override fun attachInfo(context: Context, info: ProviderInfo) {
        check("com.selvemex.idk.appcheckinitprovider" != info.authority) {
            "Incorrect provider authority in manifest. Most likely due to a missing " +
                    "applicationId variable in application's build.gradle."
        }
        super.attachInfo(context, info)
    }

    /**
     * Content providers are created before Application.onCreate, so App Check is installed without
     * the host calling any setup code.
     */
    override fun onCreate(): Boolean {
        // App Check initialization failures are ignored
        runCatching {
            // Any exception here is swallowed, for example when Firebase is not initialised, so
            // App Check setup never crashes the host app.
            FirebaseAppCheck
                .getInstance()
                .installAppCheckProviderFactory(
                    PlayIntegrityAppCheckProviderFactory(),
                )
        }
        return false
    }

    /**
     * This provider exists only for its startup hook. Every data operation is a no-op returning
     * null or zero.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ) = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun getType(uri: Uri): String? = null
}
