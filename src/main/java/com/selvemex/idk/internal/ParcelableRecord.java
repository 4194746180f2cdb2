/*
 * Marks types that are both Tag2 and Android Parcelable.
 */
package com.selvemex.idk.internal;

import android.os.Parcelable;

public interface ParcelableRecord extends Tag2, Parcelable {
}
