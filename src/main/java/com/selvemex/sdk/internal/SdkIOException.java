/*
 * An IOException subtype with no added fields or constructors.
 */
package com.selvemex.sdk.internal;

import java.io.IOException;

public final class SdkIOException extends IOException {
}
