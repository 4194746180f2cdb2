/*
 * Iterates a long progression from start by step, ending once the value equal to last has been
 * returned.
 */
package progression;

import java.util.NoSuchElementException;

import mapUtils.LongIteratorBase;

public final class LongProgressionIterator extends LongIteratorBase {
    public final long step;
    public final long last;
    public boolean remaining;
    public long next;

    public LongProgressionIterator(final long start, final long last, final long step) {

        this.step = step;
        this.last = last;
        // true when the progression holds no elements
        final boolean progressionCheck = step > 0L ? start > last : start < last;
        this.remaining = !progressionCheck;
        this.next = progressionCheck ? last : start;
    }

    @Override
    public final boolean hasNext() {
        return this.remaining;
    }

    @Override
    public final long nextLong() {
        final long value = this.next;
        // Only exact equality with last ends the run, so last must lie on the progression; for
        // start 10 and step -5, last could be 10, 5, 0 and so on.
        if (value != this.last) {
            this.next = this.step + value;
        } else {
            // An empty progression starts with next set to last and remaining false, so calling
            // here throws at once.
            if (!this.remaining) throw new NoSuchElementException();
            this.remaining = false;
        }

        return value;
    }
}
