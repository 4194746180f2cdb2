/*
 * Immutable value recording whether a refreshed TOTP list has entries; equality, hash and text
 * form depend only on that flag.
 */
package com.selvemex.idk.internal;

public final class TotpListRefreshedResult {
  public final boolean hasTotps;

  public TotpListRefreshedResult(boolean hasTotps) {
    this.hasTotps = hasTotps;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof TotpListRefreshedResult)) {
      return false;
    }
    return this.hasTotps == ((TotpListRefreshedResult) other).hasTotps;
  }

  @Override
  public final int hashCode() {
    // true hashes to 1 and false to 0, so equal values share a hash, as equals requires.
    boolean value = this.hasTotps;
    if (value) {
      return 1;
    }
    return value ? 1 : 0;
  }

  @Override
  public final String toString() {
    return "TotpListRefreshedResult(hasTOTPs=" + this.hasTotps + ")";
  }
}
