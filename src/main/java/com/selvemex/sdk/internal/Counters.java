/*
 * Holds shared mutable static counters and characters beside a common lock object.
 */
package com.selvemex.sdk.internal;

public final class Counters {
  public static int counter;
  public static char baseChar;
  public static char keyChar;
  public static int offset;
  public static final Object LOCK = new Object();
}
