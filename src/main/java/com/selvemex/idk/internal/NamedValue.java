/*
 * Abstract base holding a fixed name and value, both strings, read through getters.
 */
package com.selvemex.idk.internal;

public abstract class NamedValue {
    public final String name;
    public final String value;

    public NamedValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The int argument is ignored; the result equals the two-argument form.
     */
    public NamedValue(String name, String value, int i) {
        this(name, value);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
