/*
 * Implements h_2.a_2 by passing the stored Function0 and an empty string to c_2.n, then invoking
 * it and casting the result to h_2.
 */
package app.providers;

import app.functions.Function0;

import v5.h_2;

import z4.c_2;

public final class HolderProvider implements h_2.a_2 {
    public final Function0 function;

    @Override
    public final h_2 a() {
        Function0 function = this.function;
        c_2.n(function, "");
        return (h_2) function.invoke();
    }

    public HolderProvider(Function0 function0) {
        this.function = function0;
    }
}
