// Stand-in for Cloud Firestore's DocumentSnapshot (see FirebaseFirestore). toObject maps the fields
// onto the public fields of a class with a public no-argument constructor, as Firestore's mapper does.
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public <T> T toObject(Class<T> valueType) {
        try {
            T object = valueType.getConstructor().newInstance();
            for (Map.Entry<String, Object> e : data.entrySet()) {
                Field field;
                try {
                    field = valueType.getField(e.getKey());
                } catch (NoSuchFieldException ignored) {
                    continue;
                }
                Object value = e.getValue();
                // intValue() wraps values past int range; Firestore's mapper throws instead.
                if (value instanceof Number && field.getType() == int.class) value = ((Number) value).intValue();
                field.set(object, value);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object to " + valueType.getName(), e);
        }
    }
}
