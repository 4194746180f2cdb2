/*
 * Names three login conflicts, each about the smart card or user.
 */
package com.selvemex.idk.internal;

public enum LoginConflict {
    LOGGED_IN_WITH_TO_DELETE_SMART_CARD,
    LOGGED_IN_WITH_DIFFERENT_SMART_CARD,
    LOGGED_IN_WITH_DIFFERENT_USER_TO_DELETE_SMART_CARD
}
