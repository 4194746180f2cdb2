/*
 * Five directions; ordinal order is AHEAD, LEFT, RIGHT, UP, DOWN.
 */
package com.selvemex.idk.internal;

public enum Direction {
    AHEAD,
    LEFT,
    RIGHT,
    UP,
    DOWN,
}
