package com.selvemex.idk.internal;

/**
 * Adds nothing to Step; implementers are Steps carrying this extra type.
 */
public interface Marker extends Step {}
