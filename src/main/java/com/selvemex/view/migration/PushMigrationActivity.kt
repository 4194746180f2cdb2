package com.selvemex.view.migration

import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage

/**
 * The activity intended to launch the migration flow starting from push notification
 */
class PushMigrationActivity : MigrationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Checked after super.onCreate, so migration has already started when a missing message
        // throws.
        intent.getParcelableExtra<RemoteMessage>("EXTRA_REMOTE_MESSAGE")
            ?: throw IllegalStateException("Should have remote message in Intent")
    }
}
