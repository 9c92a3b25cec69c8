// Stand-in for Cloud Firestore's CollectionReference (see FirebaseFirestore): get() answers from the local store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(FirebaseFirestore.snapshot(path));
    }
}
