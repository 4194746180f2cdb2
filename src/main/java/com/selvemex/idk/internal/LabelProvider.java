/*
 * Supplies a title string and a description string for display.
 */
package com.selvemex.idk.internal;

public interface LabelProvider {

    String getTitle();

    String getDescription();
}
