/*
 * Abstract base with one stateless subclass, DefaultSmartCardAction, offered as a shared INSTANCE;
 * the int constructor ignores its argument and delegates to the no-argument one.
 */
package com.selvemex.idk.internal;

public abstract class SmartCardAction2 {
    public SmartCardAction2() {
    }

    public SmartCardAction2(int marker) {
        this();
    }

    public static final class DefaultSmartCardAction extends SmartCardAction2 {
        public static final DefaultSmartCardAction INSTANCE = new DefaultSmartCardAction();

        public DefaultSmartCardAction() {
            super(0);
        }
    }
}
