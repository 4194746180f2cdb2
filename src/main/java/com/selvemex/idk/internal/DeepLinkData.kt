/*
 * Holds the link that started the SDK in one of four nullable slots and carries it between Android
 * components as a Parcelable. DeepLinkParser.fromUri fills exactly one URI slot, chosen by scheme
 * and path, and firebaseLinkIntent is set only through the constructor. Parceling is positional,
 * so writeToParcel and DeepLinkDataCreator must keep the same field order. equals and hashCode
 * cover all four fields.
 */
package com.selvemex.idk.internal

import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

class DeepLinkData(
    val ddyLegacyPayload: Uri? = null,
    val firebaseLinkUri: Uri? = null,
    val firebaseLinkIntent: Intent? = null,
    val ddyLink: Uri? = null,
) : Parcelable {

    override fun toString(): String {
        return "LinksData(ddyLegacyPayload=$ddyLegacyPayload, firebaseLinkUri=$firebaseLinkUri, firebaseLinkIntent=$firebaseLinkIntent, ddyLink=$ddyLink)"
    }

    object DeepLinkParser {
        fun fromUri(uri: Uri): DeepLinkData {
            return when (uri.scheme) {
                "https" -> {
                    // An https link whose last segment is a UUID is a ddy link; any other https link is a Firebase link.
                    val haveTokenId = uri.toString()
                        .split("/")
                        .let {
                            // UUID.fromString throws IllegalArgumentException for text it cannot
                            // parse; catching it yields null, so the non-null check becomes the
                            // boolean.
                            try {
                                UUID.fromString(it.last())
                            } catch (e: IllegalArgumentException) {
                                null
                            }
                        } != null

                    return if (haveTokenId) DeepLinkData(ddyLink = uri)
                    else DeepLinkData(firebaseLinkUri = uri)
                }
                else -> {
                    DeepLinkData(ddyLegacyPayload = uri)
                }
            }
        }
    }

    override fun describeContents() = 0

    /**
     * The write order here is the read order in createFromParcel; swapping either side moves
     * values into the wrong slots.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeParcelable(ddyLegacyPayload, flags)
        writeParcelable(firebaseLinkUri, flags)
        writeParcelable(firebaseLinkIntent, flags)
        writeParcelable(ddyLink, flags)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeepLinkData) return false

        if (ddyLegacyPayload != other.ddyLegacyPayload) return false
        if (firebaseLinkUri != other.firebaseLinkUri) return false
        if (firebaseLinkIntent != other.firebaseLinkIntent) return false
        if (ddyLink != other.ddyLink) return false

        return true
    }

    override fun hashCode(): Int {
        // 31-multiplier combination where a null field adds 0, matching the field-by-field equals.
        var result = ddyLegacyPayload?.hashCode() ?: 0
        result = 31 * result + (firebaseLinkUri?.hashCode() ?: 0)
        result = 31 * result + (firebaseLinkIntent?.hashCode() ?: 0)
        result = 31 * result + (ddyLink?.hashCode() ?: 0)
        return result
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DeepLinkData> = DeepLinkDataCreator()
    }

    private class DeepLinkDataCreator : Parcelable.Creator<DeepLinkData> {
        override fun createFromParcel(parcel: Parcel) = DeepLinkData(
            parcel.readParcelable(DeepLinkData::class.java.classLoader),
            parcel.readParcelable(DeepLinkData::class.java.classLoader),
            parcel.readParcelable(DeepLinkData::class.java.classLoader),
            parcel.readParcelable(DeepLinkData::class.java.classLoader),
        )

        override fun newArray(size: Int) = arrayOfNulls<DeepLinkData>(size)
    }
}

/** The link data that started a workflow, as the workflows' result and error adapters name it. */
internal typealias IntentSource = DeepLinkData
