/*
 * Declares a dismiss action and access to a PictureReviewPair controller.
 */
package com.selvemex.idk.internal;

public interface ActionController {
    void dismiss();

    PictureReviewPair getController();
}
