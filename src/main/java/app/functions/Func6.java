/*
 * Six-type-parameter function type over R that declares no invoke method.
 */
package app.functions;

public interface Func6<P1, P2, P3, P4, P5, P6, R> extends kotlin.Function<R> {
}
