package app.functions;

public interface Func1<P1, R> extends vf.c_2<R> {
    R invoke(P1 param1);
}
