package app.functions;

public interface Function0<R> extends vf.c_2<R> {
    R invoke();
}
