/*
 * Declares an empty interface, so implementers share the type but no members.
 */
package com.selvemex.sdk

public interface PurchaseActionResolution
