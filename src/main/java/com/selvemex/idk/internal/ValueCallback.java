package com.selvemex.idk.internal;

/**
 * Receives a result of type T (most hosts take Any and cast it to what the producer sends).
 */
public interface ValueCallback<T> {
	void onResult(T obj);
}
