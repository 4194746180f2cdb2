/*
 * Cancels a pending task by removing it from the handler in HandlerHolder when disposed.
 */
package dorneLia;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.w1_2;

public final class HandlerDisposable implements DisposableHandle {
    public final HandlerHolder handler;

    public final Runnable task;

    public HandlerDisposable(final HandlerHolder handler, final w1_2 task) {

        this.handler = handler;
        this.task = task;
    }

    @Override
    public final void dispose() {
        // Removal matches the exact Runnable object that was posted.
        this.handler.handler.removeCallbacks(this.task);
    }
}
