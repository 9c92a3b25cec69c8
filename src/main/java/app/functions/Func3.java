/*
 * Three-argument function type whose invoke takes P1, P2, P3 and returns R.
 */
package app.functions;

public interface Func3<P1, P2, P3, R> extends kotlin.Function<R> {
    R invoke(P1 param1, P2 param2, P3 param3);
}
