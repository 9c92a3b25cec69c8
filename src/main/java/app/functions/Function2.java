package app.functions;

public interface Function2<P1, P2, R> extends vf.c_2<R> {
    R invoke(P1 param1, P2 param2);
}
