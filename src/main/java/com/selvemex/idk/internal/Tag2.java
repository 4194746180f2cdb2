package com.selvemex.idk.internal;

/**
 * Marker interface that extends Solution and adds no members.
 */
public interface Tag2 extends Solution {}
