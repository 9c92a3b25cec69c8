// Stand-in for Cloud Firestore's QuerySnapshot (see FirebaseFirestore).
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class QuerySnapshot {
    final List<DocumentSnapshot> documents = new ArrayList<>();

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }
}
