/*
 * A Parcelable pair of icon text and font type, the value that DDYFontIconTextView renders.
 * writeToParcel writes the text, then a 1 or 0 flag for whether a type is present, then the type's
 * name. CREATOR reads these back in the same order, so both must change together.
 */
package com.selvemex.uicomponents.sdk.icon

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.FontRes
import com.selvemex.R

class FontIcon(val text: String?, val type: FontType? = FontType.DIGIDENTICONS) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        type?.let {
            parcel.writeInt(1)
            // The type is stored by name, not by ordinal, so reordering FontType keeps parcels
            // readable; renaming an entry does not, because enumValueOf throws for an unknown
            // name.
            parcel.writeString(it.name)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    enum class FontType(@FontRes val fontRes: Int?) {
        DIGIDENTICONS(R.font.font_digidenticons),
        /**
         * TEXT has no font resource; the view shows the text as plain formatted text instead.
         */
        TEXT(null)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FontIcon> = object : Parcelable.Creator<FontIcon> {
            override fun createFromParcel(parcel: Parcel): FontIcon {
                return FontIcon(
                    parcel.readString(),
                    parcel.readInt().takeIf { it != 0 }?.let {
                        enumValueOf<FontType>(parcel.readString()!!)
                    }
                )
            }

            override fun newArray(size: Int): Array<FontIcon?> {
                return arrayOfNulls(size)
            }
        }
    }
}
