/*
 * Single-method callback that receives each AdEvent passed to handle.
 */
package ads.internal;

public interface EventSink {
    void handle(AdEvent event);
}
