/*
 * Pairs a notification action with a callback id and makes the pair Parcelable by hand. The action
 * goes in as a nested Parcelable first, then the id as a string, and the reader must follow the
 * same order.
 */
package com.selvemex.idk.internal

import android.os.Parcel
import android.os.Parcelable
import com.selvemex.sdk.NotificationAction

internal data class NotificationBroadcast(
    val action: NotificationAction,
    val callbackId: String,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeParcelable(action, flags)
        writeString(callbackId)
    }

    companion object CREATOR : Parcelable.Creator<NotificationBroadcast> {
        /**
         * This class's class loader is used to resolve the NotificationAction type, and the !!
         * calls throw if either value reads back as null.
         */
        override fun createFromParcel(parcel: Parcel): NotificationBroadcast = NotificationBroadcast(
            parcel.readParcelable<NotificationAction>(NotificationBroadcast::class.java.classLoader)!!,
            parcel.readString()!!)

        override fun newArray(size: Int): Array<NotificationBroadcast?> = arrayOfNulls(size)
    }
}
