/*
 * Reports a sheet's offset range as its m field minus its l field, clamped at zero: m 300 and l
 * 100 give 200, while m 100 and l 300 give 0.
 */
package sidesheet.internal;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetOffsetRange extends SheetOffsetBase {
    public final   SideSheetBehavior<? extends View>   sheet;

    public SideSheetOffsetRange(@NonNull SideSheetBehavior<? extends View> sideSheetBehavior) {
        super();
        sheet = sideSheetBehavior;
    }

    @Override
    public final int getOffsetRange() {
        int dRes = (sheet.m - sheet.l);

        return Math.max(0, dRes);
    }
}
