/*
 * Holds one mutable static counter and a shared lock object.
 */
package com.selvemex.sdk.internal;

public final class EvidenceUploadIdHolder {
  public static int counter;
  public static final Object LOCK = new Object();
}
