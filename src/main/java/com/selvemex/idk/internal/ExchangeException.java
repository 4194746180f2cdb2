/*
 * Abstract checked exception with two stateless singleton subclasses, a default case and a
 * timeout.
 */
package com.selvemex.idk.internal;

public abstract class ExchangeException extends Exception {

	public ExchangeException() {}

	/**
	 * The int argument is ignored; it only selects this overload.
	 */
	public ExchangeException(int i) {
		this();
	}

	public final static class DefaultExchangeException extends ExchangeException {
		public static final DefaultExchangeException INSTANCE = new DefaultExchangeException();

		public DefaultExchangeException() {
			super(0);
		}
	}

	public final static class TimeoutException extends ExchangeException {
		public static final TimeoutException INSTANCE = new TimeoutException();

		public TimeoutException() {
			super(0);
		}
	}
}
