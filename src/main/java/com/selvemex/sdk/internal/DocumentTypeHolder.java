/*
 * Holds three mutable static integers and a shared lock object.
 */
package com.selvemex.sdk.internal;

public final class DocumentTypeHolder {
  public static int counter;
  public static int offset;
  public static int seed;
  public static final Object LOCK = new Object();
}
