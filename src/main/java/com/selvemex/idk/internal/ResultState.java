/*
 * Three stateless marker types, named idle, loading and done, that implement ResultState. Each
 * exposes one shared INSTANCE to use instead of new objects.
 */
package com.selvemex.idk.internal;

public interface ResultState {

    final class DoneState implements ResultState {

        public static final DoneState INSTANCE = new DoneState();
    }

    final class IdleState implements ResultState {

        public static final IdleState INSTANCE = new IdleState();
    }

    final class LoadingState implements ResultState {

        public static final LoadingState INSTANCE = new LoadingState();
    }
}
