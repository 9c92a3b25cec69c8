package com.dalsarel.suspend.dialogs;

/**
 * A [ValueProvider] is a function which returns objects of the given type.
 */
public interface ValueProvider<T> {

    /**
     * Returns the current value each time it is called.
     */
    T get();
}
