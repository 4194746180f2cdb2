/*
 * Holds typed references to a FrameLayout root containing a form layout, a warning alert, a
 * text-link button, an inner FrameLayout and an InterceptableWebView. Nothing here looks views up,
 * so the caller resolves each one and passes it in. getRoot returns the outer root, not container.
 */
package com.selvemex.idk.internal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvemex.idk.webview.InterceptableWebView;
import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert;
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS;

public final class WebViewBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final DDYTextLinkButtonS linkButton;

    @NonNull
    public final LinearLayout formLayout;

    @NonNull
    public final DDYWarningAlert warning;

    @NonNull
    public final InterceptableWebView webView;

    /**
     * The parameter order differs from field order, and the two FrameLayout parameters are first
     * and fifth, so swapping them compiles without error.
     */
    public WebViewBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout formLayout, @NonNull DDYWarningAlert warning, @NonNull DDYTextLinkButtonS linkButton, @NonNull FrameLayout container, @NonNull InterceptableWebView webView) {
        this.rootView = rootView;
        this.formLayout = formLayout;
        this.warning = warning;
        this.linkButton = linkButton;
        this.container = container;
        this.webView = webView;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootView;
    }

}
