/*
 * Callback for items being selected or removed, each identified by an int.
 */
package com.selvemex.idk.internal;

public interface SelectionListener {
    void onItemSelected(int identifier);

    void onItemRemoved(int identifier);
}
