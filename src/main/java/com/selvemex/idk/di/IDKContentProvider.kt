/*
 * Uses the content provider startup hook to register listeners for five SDK notification action
 * types when the process creates the provider. attachInfo first rejects the library's placeholder
 * authority. onCreate then builds a NotificationActionService from the provider context and starts
 * listening. The data methods are stubs, so the provider serves no content.
 */
package com.selvemex.idk.di

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import com.selvemex.idk.notifications.NotificationActionService
import com.selvemex.sdk.NotificationAction

/**
 * Registers the notification actions handled by the SDK when the application is started.
 */
class IDKContentProvider : ContentProvider() {

    /**
     * Builds a new service on every call, and onCreate calls it once.
     */
    private val serviceFactory: (Context) -> NotificationActionService = { NotificationActionService(it) }

    /**
     * Runs before onCreate, so a bad manifest fails at startup and no listeners are registered.
     */
    override fun attachInfo(context: Context?, info: ProviderInfo) {
        // The library's own authority means the host application's id was not substituted
        if ("com.selvemex.idk.idkcontentprovider" == info.authority) {
            throw IllegalStateException("Incorrect provider authority in manifest. Most likely due to a missing applicationId variable in application's build.gradle.")
        }
        super.attachInfo(context, info)
    }

    override fun onCreate(): Boolean {
        // super.attachInfo has already set the context, so it is non-null here.
        serviceFactory(context!!)
            .listenForNotificationActions(
                listOf(
                    NotificationAction.SignWithSmartCard::class.java,
                    NotificationAction.DeleteSmartCard::class.java,
                    NotificationAction.LoginSmartCard::class.java,
                    NotificationAction.RenewSmartCard::class.java,
                    NotificationAction.NoMoreSignsAvailable::class.java
                )
            )

        return true
    }

    /**
     * Query, insert, update, delete and getType return null or 0, so no data is exposed.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun getType(uri: Uri): String? = null
}
