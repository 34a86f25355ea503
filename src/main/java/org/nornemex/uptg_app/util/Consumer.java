package org.nornemex.uptg_app.util;

/**
 * Represents an operation that accepts a single input argument and returns no
 * result. Unlike most other functional interfaces, {@code Consumer} is expected
 * to operate via side-effects.
 */
public interface Consumer<T> {

    /**
     * Performs this operation on the given argument.
     */

    void accept(T t);
}
