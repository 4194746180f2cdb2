/*
 * Marker subtype with two stateless implementations, each shared through a static INSTANCE; having
 * no members, they differ only by class, so callers tell them apart with instanceof or class
 * checks.
 */
package com.selvemex.idk.internal;

public interface ActionFactory extends Marker {

    public static final class ActionFactoryAlternate implements ActionFactory {
        public static final ActionFactoryAlternate INSTANCE = new ActionFactoryAlternate();
    }

    public static final class ActionFactoryDefault implements ActionFactory {
        public static final ActionFactoryDefault INSTANCE = new ActionFactoryDefault();
    }
}
