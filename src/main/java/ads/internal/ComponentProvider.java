/*
 * Provider that builds a new AppSignalCollector on every get. Its inputs are the AdExecutor held
 * in g.a, an AppSignal made from the context of the context provider's module, and the config
 * provider passed through LazyValues.lazy rather than resolved here.
 */
package ads.internal;

import java.util.Objects;

public final class ComponentProvider implements Provider2<AppSignalCollector> {
	public final InstanceProvider<AdExecutor> executorProvider;
	public final InstanceProvider<AppSignal> contextProvider;
	public final InstanceProvider<SignalConfig> configProvider;

	@Override
	public final AppSignalCollector get() {
		AdExecutor executor = com.google.android.gms.internal.ads.g.a;
		// A null executor throws NullPointerException with this message instead of being passed
		// on.
		Objects.requireNonNull(executor, "Cannot return null from a non-@Nullable @Provides method");
		// contextProvider must be an AppSignalProvider whose module is a ContextModule; any other
		// type makes these casts throw ClassCastException.
		AppSignalCollector collector = new AppSignalCollector(executor,
				new AppSignal(((ContextModule) ((AppSignalProvider) contextProvider).module).getContext()),
				LazyValues.lazy(configProvider));
		return collector;
	}

	public ComponentProvider(InstanceProvider<AdExecutor> executorProvider, InstanceProvider<AppSignal> contextProvider, InstanceProvider<SignalConfig> configProvider) {
		this.executorProvider = executorProvider;
		this.contextProvider = contextProvider;
		this.configProvider = configProvider;
	}
}
