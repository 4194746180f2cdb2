/*
 * Abstract Tag2 base with three stateless subclasses, each shared through a static INSTANCE. Every
 * subclass constructor is public, so INSTANCE need not be the only object of its class; compare by
 * class, not identity.
 */
package com.selvemex.idk.internal;

public abstract class SimpleAction implements Tag2 {
    public static final class FirstSimpleAction extends SimpleAction {
        public static final FirstSimpleAction INSTANCE = new FirstSimpleAction();

        public FirstSimpleAction() {
            super(0);
        }
    }

    public static final class SecondSimpleAction extends SimpleAction {
        public static final SecondSimpleAction INSTANCE = new SecondSimpleAction();

        public SecondSimpleAction() {
            super(0);
        }
    }

    public static final class ThirdSimpleAction extends SimpleAction {
        public static final ThirdSimpleAction INSTANCE = new ThirdSimpleAction();

        public ThirdSimpleAction() {
            super(0);
        }
    }

    /**
     * Does no work; the int overload delegates here.
     */
    public SimpleAction() {
    }

    // The int argument only marks this constructor; its value is ignored
    public SimpleAction(int marker) {
        this();
    }
}
