/*
 * One-shot timer that fires once after one second. When it finishes, it removes its own key from
 * the owning task manager's timers map and then runs the callback.
 */
package com.selvemex.idk.internal;

import android.os.CountDownTimer;

public final class CountDownRemover extends CountDownTimer {
    public final int key;
    public final Runnable callback;
    public final TaskManager owner;

    public CountDownRemover(TaskManager taskManager, int keyCode, StateResetRunnable onFinish) {
        super(1000L, 1000L);
        this.owner = taskManager;
        this.key = keyCode;
        this.callback = onFinish;
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        TaskManager taskManager = this.owner;
        // Removal happens before the callback, so a callback that registers a new timer under the
        // same key is not undone by this removal.
        taskManager.timers.remove(Integer.valueOf(this.key));
        this.callback.run();
    }
}
