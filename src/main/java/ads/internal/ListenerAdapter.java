/*
 * One handler type covers three jobs, chosen by kind, and each branch casts target to the type
 * that job needs. So the target's runtime type must match kind, or handle throws
 * ClassCastException.
 */
package ads.internal;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ListenerAdapter implements MessageHandler {
    public final int kind;
    public final Object target;

    // 0: 把应用事件转给 AppEventListener
    // 1: 通过弱引用通知 EventTarget
    // 其他: 把消息转发给原生 JS

    @Override
    public final void handle(Object object, Map map) {
        switch (kind) {
            case 0:
                String str = (String) map.get("name");
                // An event without a name is logged and dropped. A missing info value is passed on
                // as null.
                if (str == null) {
                    AdLog.log("App event with no name parameter.");
                    return;
                } else {
                    ((AppEventListener) target).onAppEvent(str, (String) map.get("info"));
                    return;
                }
            case 1:
                EventTarget eventTarget = (EventTarget) ((WeakReference) target).get();
                // If the target has already been garbage-collected, the message is silently
                // ignored.
                if (eventTarget == null) {
                    return;
                } else {
                    eventTarget.listener.onEvent();
                    return;
                }
            default:
                NativeAdJsBridge bridge = (NativeAdJsBridge) target;
                // object must be an AdWebView, or this cast throws.
                AdWebView webView = (AdWebView) object;
                bridge.engine.sendMessage("sendMessageToNativeJs", map);
        }
    }

    public ListenerAdapter(EventTarget eventTarget) {
        this.kind = 1;
        // Holding the target weakly means this handler does not keep it reachable. Case 1 relies
        // on target being this WeakReference.
        this.target = new WeakReference<>(eventTarget);
    }

    /**
     * The caller must pass a target of the type kind expects; for kind 1 that means a
     * WeakReference, which the other constructor builds.
     */
    public ListenerAdapter(Object object, int kind) {
        this.kind = kind;
        this.target = object;
    }
}
