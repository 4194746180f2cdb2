/*
 * Five login cases; reordering them changes each constant's ordinal and comparison order.
 */
package com.selvemex.idk.internal;

public enum LoginMethod {
    LOG_IN_WITH_LOCAL_SC,
    LOG_IN_WITH_REMOTE_SC,
    LOG_IN_WITH_2FA_NO_LOCAL_SC,
    LOG_IN_WITH_2FA_HAS_SC,
    ALL_SCS_BLOCKED
}
