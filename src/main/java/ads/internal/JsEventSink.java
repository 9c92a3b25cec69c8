/*
 * Sink for named events, which takes the payload either as a map or as a JSON object.
 */
package ads.internal;

import java.util.Map;

import org.json.JSONObject;

public interface JsEventSink {
	void dispatchEvent(String eventType, Map<String, ?> eventData);
	void dispatchJsonEvent(String eventType, JSONObject eventData);
}
