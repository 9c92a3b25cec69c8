/*
 * Nine-type-parameter function type over R that declares no invoke method.
 */
package app.functions;

public interface Func9<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> extends kotlin.Function<R> {
}
