/*
 * Groups eight views of one row layout as final fields: the root, an icon, a divider, two Space
 * views, two ViewStubs and a label, with getRoot returning the supplied root. Nothing here looks
 * views up, so the caller passes each one to the constructor.
 */
package ui.binding;

import android.view.View;
import android.view.ViewStub;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.list.DDYIconView;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

/**
 * View binding with an icon, a divider, two spacers, two view stubs and a label.
 */
public final class IconSpaceBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final DDYIconView icon;
    @NonNull
    public final View divider;
    @NonNull
    public final Space spacerStart;
    @NonNull
    public final Space spacerEnd;
    /**
     * A ViewStub is replaced in the hierarchy once it is inflated, so after inflating stubStart or
     * stubEnd this field still refers to the stub, not to the view that took its place.
     */
    @NonNull
    public final ViewStub stubStart;
    @NonNull
    public final DDYTextView label;
    @NonNull
    public final ViewStub stubEnd;

    public IconSpaceBinding(@NonNull View root_,
                            @NonNull DDYIconView icon_,
                            @NonNull View divider_,
                            @NonNull Space spacerStart_,
                            @NonNull Space spacerEnd_,
                            @NonNull ViewStub stubStart_,
                            @NonNull DDYTextView label_,
                            @NonNull ViewStub stubEnd_) {
        root = root_;
        icon = icon_;
        divider = divider_;
        spacerStart = spacerStart_;
        spacerEnd = spacerEnd_;
        stubStart = stubStart_;
        label = label_;
        stubEnd = stubEnd_;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

}
