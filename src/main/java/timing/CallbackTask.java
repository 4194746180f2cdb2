/*
 * Wraps a callback as a Task whose getTimeout runs the callback on every call and then returns -1.
 */
package timing;

import actions.ActionHost;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CallbackTask extends Task {

    public final Function0<Unit> callback;

    public CallbackTask(String str, ActionHost.Callback action) {
        super(str, true);
        this.callback = action;
    }

    @Override // timing.Task
    public final long getTimeout() {
        this.callback.invoke();
        return -1;
    }
}
