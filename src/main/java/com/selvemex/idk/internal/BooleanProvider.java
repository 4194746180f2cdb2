/*
 * Supplies a boxed Boolean on request, so the result may be null.
 */
package com.selvemex.idk.internal;

public interface BooleanProvider {
	Boolean getValue();
}
