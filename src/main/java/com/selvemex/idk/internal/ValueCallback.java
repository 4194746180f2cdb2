package com.selvemex.idk.internal;

/**
 * The result has no type; the receiver casts it to what the producer sends.
 */
public interface ValueCallback {
	void onResult(Object obj);
}
