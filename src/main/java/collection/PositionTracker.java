/*
 * Pairs a buffer with a current index; increment advances that index by one through the subclass's
 * getter and setter.
 */
package collection;

/**
 * 保存一个数组及其当前位置。
 *
 * @param <Array> 数组的类型
 */
public abstract class PositionTracker<Array> {
    public abstract int getPosition();

    public abstract Array getBuffer();

    public abstract void setPosition(int position);

    public static void increment(PositionTracker tracker) {
        tracker.setPosition(tracker.getPosition() + 1);
    }
}
