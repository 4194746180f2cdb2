/*
 * Runs suppliers on the AsyncTask thread pool under small integer ids and delivers each outcome on
 * completion. execute picks the lowest free id, starts a BackgroundTask and records it in tasks.
 * Each task removes its own id in onPostExecute and calls the error or success consumer. After a
 * success that leaves no task running, every registered listener is cancelled.
 */
package com.selvemex.idk.internal;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.HashSet;

public final class TaskManager {

    public final ArrayMap<Integer, CountDownTimer> timers = new ArrayMap<>();
    public final ArrayMap<Integer, AsyncTask> tasks = new ArrayMap<>();
    public final HashSet listeners = new HashSet<>();

    public final int execute(@NonNull ValueSupplier execute, @NonNull BooleanConsumer success, @Nullable BooleanConsumer error) {
        // The lowest free id wins, so ids are reused: with 0 and 1 running and 0 finished, the
        // next call gets 0 again.
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            if (!tasks.containsKey(i)) {
                AsyncTask task = new BackgroundTask<>(i, execute, success, error).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                tasks.put(i, task);
                return i;
            }
        }
        throw new IllegalStateException("no more task ids available");
    }

    public final void cancelAll() {
        for (Integer taskId : tasks.keySet()) {
            // cancel(false) lets running work finish without interruption. AsyncTask then calls
            // onCancelled instead of onPostExecute, so no consumer runs for these tasks.
            tasks.get(taskId).cancel(false);
        }
        tasks.clear();
    }

    @SuppressLint("StaticFieldLeak")
    public final class BackgroundTask<T> extends AsyncTask<Void, Void, T> {

        public final int taskId;
        public final ValueSupplier<T> supplier;
        public final BooleanConsumer<T> onSuccess;
        public final BooleanConsumer<RuntimeException> onError;
        public final Runnable onCancel;

        public RuntimeException error = null;

        public BackgroundTask(int taskId, @NonNull ValueSupplier supplier, @Nullable BooleanConsumer onSuccess, @Nullable BooleanConsumer onError) {
            this.taskId = taskId;
            this.supplier = supplier;
            this.onSuccess = onSuccess;
            this.onError = onError;
            this.onCancel = null;
        }

        @Override
        public final T doInBackground(Void... voids) {
            try {
                // A RuntimeException is stored for onPostExecute instead of escaping the worker
                // thread; other throwables are not caught here.
                return supplier.get();
            } catch (RuntimeException exception) {
                error = exception;
            }
            return null;
        }

        @Override
        public final void onPostExecute(T result) {
            // Removing the id first frees it for reuse and lets the isEmpty check below see only
            // the other tasks.
            tasks.remove(taskId);

            if (onCancel != null) {
                try {
                    onCancel.run();
                } catch (RuntimeException exception) {
                    error = exception;
                }
            }

            if (error != null) {
                if (onError != null) {
                    onError.accept(error);
                }
            } else {
                if (onSuccess != null) {
                    onSuccess.accept(result);
                }

                if (tasks.isEmpty()) {
                    for (Object listener : listeners) {
                        ((Cancellable) listener).cancel();
                    }
                }
            }
        }
    }
}
