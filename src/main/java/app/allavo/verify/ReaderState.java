/*
 * Lists the reader's states, two of which are terminal. Each constant carries a progress value
 * that starts at 1, and setProgress changes it for everything that holds that constant.
 */
package app.allavo.verify;

public enum ReaderState {
    INIT(false),
    READING(false),
    FAILED_CAN_CONTINUE(false),
    FAILED_FATAL(true),
    STOP_REQUESTED(true);

    public final boolean terminal;
    public int progress;

    ReaderState(boolean terminal) {
        this.terminal = terminal;
        this.progress = 1;
    }

    public final boolean isTerminal() {
        return terminal;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }
}
