/*
 * Two-argument function type whose invoke takes P1 and P2 and returns R.
 */
package app.functions;

public interface Function2<P1, P2, R> extends kotlin.Function<R> {
    R invoke(P1 param1, P2 param2);
}
