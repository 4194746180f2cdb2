package com.selvemex.idk.internal;

/**
 * Receives a result of any type (hosts take Any and cast it to what the producer sends).
 */
public interface ValueCallback {
	void onResult(Object obj);
}
