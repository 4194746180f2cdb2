/*
 * Empty abstract base class: it declares no fields or methods, so subclasses gain only the type.
 */
package com.selvemex.idk.internal;

public abstract class AbstractHandler {
}
