/*
 * Supplies house number values as a list of strings.
 */
package com.selvemex.sdk.internal;

import java.util.List;

public interface HouseNumberSource {
  List<String> getValues();
}
