package ads.internal;

public interface Provider2<T> extends InstanceProvider<T> {
}
