/*
 * Single-argument function type returning R, built on Kotlin's Function interface.
 */
package app.functions;

public interface Func1<P1, R> extends kotlin.Function<R> {
    R invoke(P1 param1);
}
