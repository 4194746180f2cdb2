/*
 * Tag2 subtype adding no members; implementers are told apart by type only.
 */
package com.selvemex.idk.internal;

public interface SingletonProvider extends Tag2 {
}
