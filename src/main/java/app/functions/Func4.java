/*
 * Four-argument function type whose invoke takes P1 through P4 and returns R.
 */
package app.functions;

public interface Func4<P1, P2, P3, P4, R> extends kotlin.Function<R> {
    R invoke(P1 param1, P2 param2, P3 param3, P4 param4);
}
