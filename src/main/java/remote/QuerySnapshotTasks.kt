package remote

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.tasks.await

/** The first document of the query, mapped to [T]; null when there is none. */
suspend inline fun <reified T> Task<QuerySnapshot>.toObjectFirst(): T? =
    await().documents.firstOrNull()?.toObject(T::class.java)

/** Every document of the query, mapped to [T], with the document id in its `key` field. */
suspend inline fun <reified T> Task<QuerySnapshot>.toObjectsWithKey(): List<T> =
    await().documents.map { document ->
        document.toObject(T::class.java).also { T::class.java.getField("key").set(it, document.id) }
    }
