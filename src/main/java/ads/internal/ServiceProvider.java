/*
 * Provider that builds a new DeviceSignalCollector on every get. Its inputs are a scheduler from
 * schedulerProvider, the AdExecutor held in g.a, a DeviceSignal made from the module's context,
 * and the config provider passed through LazyValues.lazy. Every call creates a fresh DeviceSignal
 * and collector.
 */
package ads.internal;

import android.content.Context;

import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;

public final class ServiceProvider implements Provider2<DeviceSignalCollector> {
	public final InstanceProvider<ScheduledExecutorService> schedulerProvider;
	public final InstanceProvider<AdExecutor> mainExecutorProvider;
	public final InstanceProvider<DeviceSignal> contextProvider;
	public final InstanceProvider<SignalConfig> configProvider;

	@Override
	public final DeviceSignalCollector get() {
		// The scheduler is requested from its provider on every get.
		ScheduledExecutorService scheduledExecutorService = this.schedulerProvider.get();
		AdExecutor executor = com.google.android.gms.internal.ads.g.a;
		// Throws NullPointerException with this message if g.a is null.
		Objects.requireNonNull(executor, "Cannot return null from a non-@Nullable @Provides method");
		// contextProvider must be a DeviceSignalProvider whose module is a ContextModule; any
		// other type makes these casts throw ClassCastException.
		Context context = ((ContextModule) ((DeviceSignalProvider) this.contextProvider).module).getContext();
		DeviceSignal deviceSignal = new DeviceSignal(context);
		return new DeviceSignalCollector(scheduledExecutorService, executor, deviceSignal, LazyValues.lazy(this.configProvider));
	}

	public ServiceProvider(InstanceProvider<ScheduledExecutorService> schedulerProvider, InstanceProvider<AdExecutor> mainExecutorProvider, InstanceProvider<DeviceSignal> contextProvider, InstanceProvider<SignalConfig> configProvider) {
		this.schedulerProvider = schedulerProvider;
		this.mainExecutorProvider = mainExecutorProvider;
		this.contextProvider = contextProvider;
		this.configProvider = configProvider;
	}
}
