/*
 * Groups references to thirteen views of one screen: a FrameLayout root, two more FrameLayouts,
 * two RecyclerViews, two list groups, two text views, a warning alert, a text-link button, an
 * image view and a plain view. Unlike the bindings that have a bind method, this class has no
 * lookup of its own. The caller must find every view and pass it to the constructor, which stores
 * each one without a null check. getRoot returns root.
 */
package com.selvemex.idk.internal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert;
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;
import com.selvemex.uicomponents.sdk.list.DDYListGroup;
import com.selvemex.uicomponents.sdk.text.DDYTextView;

public final class ListScreenBinding2 implements ViewBinding {

    @NonNull
    public final View emptyView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final DDYListGroup topGroup;

    @NonNull
    public final FrameLayout panel;

    @NonNull
    public final DDYTextView title;

    @NonNull
    public final DDYTextView subtitle;

    @NonNull
    public final RecyclerView secondList;

    @NonNull
    public final DDYListGroup bottomGroup;

    @NonNull
    public final DDYWarningAlert warning;

    @NonNull
    public final DDYTextLinkButtonS linkButton;

    @NonNull
    public final FrameLayout root;


    /**
     * root comes first here, although it is declared last among the fields; the remaining twelve
     * parameters follow field order, so two RecyclerViews or two DDYListGroups swapped by mistake
     * would still compile.
     */
    public ListScreenBinding2(@NonNull FrameLayout root,
                              @NonNull View emptyView,
                              @NonNull ImageView icon,
                              @NonNull FrameLayout container,
                              @NonNull RecyclerView list,
                              @NonNull DDYListGroup topGroup,
                              @NonNull FrameLayout panel,
                              @NonNull DDYTextView title,
                              @NonNull DDYTextView subtitle,
                              @NonNull RecyclerView secondList,
                              @NonNull DDYListGroup bottomGroup,
                              @NonNull DDYWarningAlert warning,
                              @NonNull DDYTextLinkButtonS linkButton) {
        this.root = root;
        this.emptyView = emptyView;
        this.icon = icon;
        this.container = container;
        this.list = list;
        this.topGroup = topGroup;
        this.panel = panel;
        this.title = title;
        this.subtitle = subtitle;
        this.secondList = secondList;
        this.bottomGroup = bottomGroup;
        this.warning = warning;
        this.linkButton = linkButton;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Returns the outer root, not container or panel, which are separate FrameLayouts.
        return root;
    }

}
