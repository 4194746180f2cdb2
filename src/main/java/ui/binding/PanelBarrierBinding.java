/*
 * Binds a root view to seven children of an action-bar layout, each found by resource ID: a
 * ConstraintLayout container, a title, three FrameLayout panels and two barriers. bind looks them
 * up in a fixed order and throws a NullPointerException naming the first one missing. When all are
 * found, it builds the binding around the root as given. getRoot returns that root, which is a
 * separate view from the container field.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding with a constraint container, a title, three frame panels and two barriers.
 */
public final class PanelBarrierBinding implements ViewBinding {
    /**
     * The root is kept as a plain View and never cast, so bind accepts a root of any type, unlike
     * the bindings that cast their root.
     */
    @NonNull
    public final View root;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final TextView title;
    @NonNull
    public final FrameLayout leftPanel;
    @NonNull
    public final FrameLayout rightPanel;
    @NonNull
    public final FrameLayout centerPanel;
    @NonNull
    public final Barrier startBarrier;
    @NonNull
    public final Barrier endBarrier;

    public PanelBarrierBinding(@NonNull View root_,
                               @NonNull ConstraintLayout container_,
                               @NonNull TextView title_,
                               @NonNull FrameLayout leftPanel_,
                               @NonNull FrameLayout rightPanel_,
                               @NonNull FrameLayout centerPanel_,
                               @NonNull Barrier startBarrier_,
                               @NonNull Barrier endBarrier_) {
        root = root_;
        container = container_;
        title = title_;
        leftPanel = leftPanel_;
        rightPanel = rightPanel_;
        centerPanel = centerPanel_;
        startBarrier = startBarrier_;
        endBarrier = endBarrier_;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    @NonNull
    public static PanelBarrierBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so a break leaves it at the failing ID, which is
        // all the code after this block needs to build the message.
        missingId: {
            id = com.selvemex.R.id.ddy_action_bar_container;
            // The container is found below the root like the other views, so the lookup fails if
            // the root itself is the container.
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = com.selvemex.R.id.ddy_action_bar_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = com.selvemex.R.id.ddy_action_bar_left_panel;
            FrameLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
            if (leftPanel == null) {
                break missingId;
            }
            id = com.selvemex.R.id.ddy_action_bar_right_panel;
            FrameLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
            if (rightPanel == null) {
                break missingId;
            }
            id = com.selvemex.R.id.ddy_action_bar_center_panel;
            FrameLayout centerPanel = ViewBindings.findChildViewById(rootView, id);
            if (centerPanel == null) {
                break missingId;
            }
            id = com.selvemex.R.id.ddy_action_bar_start_barrier;
            Barrier startBarrier = ViewBindings.findChildViewById(rootView, id);
            if (startBarrier == null) {
                break missingId;
            }
            id = com.selvemex.R.id.ddy_action_bar_end_barrier;
            Barrier endBarrier = ViewBindings.findChildViewById(rootView, id);
            if (endBarrier == null) {
                break missingId;
            }
            // All seven lookups have succeeded at this point. The argument order must match the
            // constructor's parameter order, because the three panels share a type and a swap
            // would still compile.
            return new PanelBarrierBinding(rootView, container, title, leftPanel, rightPanel, centerPanel, startBarrier, endBarrier);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
