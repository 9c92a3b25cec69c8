/*
 * No-argument function type whose invoke returns a value of type R.
 */
package app.functions;

public interface Function0<R> extends kotlin.Function<R> {
    R invoke();
}
