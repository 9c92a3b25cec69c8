// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served; its server can't be had).
// Only the members the app calls. Documents come from a local in-memory store that a run or a test
// fills with putLocalDocument; nothing goes over the network.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    private static final Map<String, Map<String, Map<String, Object>>> STORE = new LinkedHashMap<>();

    /**
     * Never throws, unlike Firestore without an initialized default FirebaseApp.
     */
    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /** Fills the local store: the document {@code id} of {@code collection} holds {@code data}. */
    public static synchronized void putLocalDocument(String collection, String id, Map<String, Object> data) {
        Map<String, Map<String, Object>> documents = STORE.get(collection);
        if (documents == null) STORE.put(collection, documents = new LinkedHashMap<>());
        documents.put(id, data);
    }

    /** Empties the local store. */
    public static synchronized void clearLocalStore() {
        STORE.clear();
    }

    /**
     * Firestore rejects even-segment paths; this checks none.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    static synchronized QuerySnapshot snapshot(String collection) {
        QuerySnapshot snapshot = new QuerySnapshot();
        Map<String, Map<String, Object>> documents = STORE.get(collection);
        if (documents != null) {
            for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
                snapshot.documents.add(new DocumentSnapshot(e.getKey(), new LinkedHashMap<>(e.getValue())));
            }
        }
        return snapshot;
    }
}
