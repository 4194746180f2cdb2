/*
 * Provides a coroutine exception handler, registered under CoroutineExceptionHandler.Key, that
 * discards every exception passed to it.
 */
package dorneLia;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class NoOpExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    private volatile Object _preHandler = this;

    public NoOpExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
    }

    /**
     * The body is empty, so the exception is neither logged nor rethrown.
     */
    @Override
    public void handleException(final CoroutineContext context, final Throwable exception) {
    }
}
