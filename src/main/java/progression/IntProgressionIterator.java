/*
 * Iterates an int progression from start by step, ending once the value equal to last has been
 * returned.
 */
package progression;

import java.util.NoSuchElementException;

import mapUtils.IntIteratorBase;

public final class IntProgressionIterator extends IntIteratorBase {
    public final int step;
    public final int last;
    public boolean remaining;
    public int next;

    public IntProgressionIterator(final int start, final int last, final int step) {

        this.step = step;
        this.last = last;
        // true when the progression holds no elements
        final boolean progressionCheck = step > 0 ? start > last : start < last;
        this.remaining = !progressionCheck;
        this.next = progressionCheck ? last : start;
    }

    @Override
    public final boolean hasNext() {
        return this.remaining;
    }

    @Override
    public final int nextInt() {
        final int value = this.next;
        // Stepping ends only on exact equality with last, so last must be reachable from start in
        // whole steps; with start 1 and step 3, last must be 1, 4, 7 and so on.
        if (value != this.last) {
            this.next = this.step + value;
        } else {
            // An empty progression starts with next equal to last and remaining false, so its
            // first call throws.
            if (!this.remaining) throw new NoSuchElementException();
            this.remaining = false;
        }

        return value;
    }
}
