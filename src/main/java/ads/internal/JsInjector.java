/*
 * Async step that registers its handler under its name on the incoming HandlerRegistry, then
 * passes that same registry to n1_2.w and returns the result.
 */
package ads.internal;

public final class JsInjector implements AsyncFunction {
	public final String name;
	public final MessageHandler handler;

	@Override
	public final ResultFuture apply(Object object) {
		HandlerRegistry registry = (HandlerRegistry) object;
		registry.registerHandler(this.name, this.handler);
		return com.google.android.gms.internal.ads.n1_2.w(registry);
	}

	public JsInjector(String name, MessageHandler handler) {
		this.name = name;
		this.handler = handler;
	}
}
