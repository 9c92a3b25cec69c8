/*
 * Provider whose output is chosen by kind: new instances for 0, 1 and 3, a fixed string for 2, and
 * the background executor for any other value.
 */
package ads.internal;

import java.util.Objects;

public final class ModuleProvider implements Provider2 {
	public final int kind;

	public ModuleProvider(int kind) {
		this.kind = kind;
	}

	@Override
	public final Object get() {
		switch (kind) {
			case 0:
				return new EventRecorder();
			case 1:
				return new RequestCounter();
			case 2:
				return "app_open_ad";
			case 3:
				return new SignalSource();
			default:
				AdExecutor executor = executors.ExecutorPool.background();
				// A null executor from the pool fails at once with this message.
				Objects.requireNonNull(executor, "Cannot return null from a non-@Nullable @Provides method");
				return executor;
		}
	}
}
