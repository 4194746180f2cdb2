package com.selvemex.idk.internal

import android.os.Bundle
import com.selvemex.sdk.AccountDeletionPayload

/**
 * The danger zone's flow (FlowEventHandler) opens the delete confirm screen with the deletion
 * request's payload, under "a", the key the screen's view model factory reads it from.
 */
internal fun DeleteAccountConfirmFragment.Companion.newInstance(payload: AccountDeletionPayload): DeleteAccountConfirmFragment =
    DeleteAccountConfirmFragment().apply {
        arguments = Bundle().apply { putParcelable("a", payload) }
    }
