/*
 * One adapter object that fills several single-method callback roles. Each method casts the stored
 * target to the type its role expects, so a target of the wrong type fails with a
 * ClassCastException only when that method is called. Only invoke reads kind: kind 3 forwards a
 * playback state, and any other kind dispatches an analytics event. get runs an index backfill
 * capped at 50 documents per call, and apply turns the current cursor row into a value through the
 * target.
 */
package coil.registry;

import analytics.AnalyticsListener;

import android.database.Cursor;

import androidx.preference.Preference;

import com.google.android.exoplayer2.k_2;
import com.google.android.exoplayer2.x_2;
import com.google.firebase.firestore.model.FieldIndex;
import com.google.firebase.firestore.model.MutableDocument;
import com.google.firebase.firestore.util.Logger;

import functions.Callback;
import functions.Supplier;

import index.IndexBackfiller;
import index.LocalDocumentsView;
import index.OverlayedDocument;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import listeners.FlagSet;
import listeners.ListenerSet;

import model.Document;
import model.DocumentCollections;
import model.DocumentKey;
import model.SnapshotVersion;

import mutation.Overlay;

import playback.PlaybackInfo;

public final class CallbackAdapter implements ImageRequestListener.ListenerFactory, ListenerSet.IterationFinishedEvent, ListenerSet.Event, Callback, Supplier, Preference.c_2 {
    /**
     * Fixed at construction and read only by invoke; the other callback methods ignore it.
     */
    public final int kind;
    /**
     * Its runtime type must match whichever callback method is called; nothing checks it up front.
     */
    public final Object target;

    public CallbackAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onIterationFinished(final Object t, final FlagSet rendererPrefs) {
        // The listener t and the flag set come from the listener set; the flags are wrapped in a
        // new x_2.c_2 before being passed on with a field read from the target.
        k_2 _self = (k_2) (target);

        ((x_2.d_2) (t)).R(_self.f,
                new x_2.c_2(rendererPrefs));
    }

    @Override
    public Object apply(Object t) {
        com.google.firebase.firestore.local.g _self = (com.google.firebase.firestore.local.g) (target);
        Cursor cursor = (Cursor) t;

        // Reads column 0 as a blob and column 1 as an int from the cursor's current row, so the
        // cursor must already sit on the row to convert.
        return _self.g(cursor.getBlob(0), cursor.getInt(1));
    }

    @Override
    public Object get() {
        IndexBackfiller _self = (IndexBackfiller) (target);
        // A budget shared across all collection groups in this call; each pass subtracts the
        // documents it indexed.
        int maxDocumentsToProcess = 50;
        Objects.requireNonNull(_self);
        Logger.Level level = Logger.Level.DEBUG;
        Set<String> processedCollectionGroups = new HashSet<>();

        while (maxDocumentsToProcess > 0) {
            String collectionGroup = _self.indexManager.getNextCollectionGroupToUpdate();
            // Stops when the index manager has no group left or hands back a group already handled
            // here, so one call never processes the same group twice.
            if (collectionGroup == null || processedCollectionGroups.contains(collectionGroup)) {
                break;
            }
            Logger.a(level, "IndexBackfiller", "Processing collection: %s", collectionGroup);
            FieldIndex.a_2 existingOffset = _self.indexManager.getMinOffset(collectionGroup);
            LocalDocumentsView localDocumentsView = _self.localDocumentsView;
            Map<DocumentKey, MutableDocument> docs = localDocumentsView.remoteDocumentCache.getAll(
                    collectionGroup,
                    existingOffset,
                    maxDocumentsToProcess);
            Map<DocumentKey, Overlay> overlays;
            // Overlays only fill the room left after remote documents: a budget of 50 with 42
            // documents allows 8 overlays, and 50 documents allow none.
            int remainingQuota = maxDocumentsToProcess - docs.size();
            if (remainingQuota > 0) {
                overlays = localDocumentsView.documentOverlayCache.getOverlays(collectionGroup, existingOffset.f(), remainingQuota);
            } else {
                overlays = Collections.emptyMap();
            }
            // Starts at -1 so that, with no overlays, the existing offset's batch id wins further
            // down.
            int largestBatchId = -1;
            for (Overlay overlay : overlays.values()) {
                // An overlaid key with no remote document gets a base document, so computeViews
                // has something to apply the overlay to.
                if (!docs.containsKey(overlay.getKey())) {
                    docs.put(overlay.getKey(), localDocumentsView.getBaseDocument(overlay.getKey(), overlay));
                }
                largestBatchId = Math.max(largestBatchId, overlay.getLargestBatchId());
            }
            localDocumentsView.populateOverlays(overlays, docs.keySet());
            Map<DocumentKey, OverlayedDocument> recalculated = localDocumentsView.computeViews(docs, overlays, Collections.emptySet());
            // Starts from the empty document map, and the value returned by each g call is kept as
            // the new results.
            com.google.firebase.database.collection.b_2 results = DocumentCollections.EMPTY_DOCUMENT_MAP;
            for (Map.Entry<DocumentKey, OverlayedDocument> entry : recalculated.entrySet()) {
                results = results.g(entry.getKey(), entry.getValue().document);
            }
            _self.indexManager.updateIndexEntries(results);
            // Takes the greatest of the existing offset and each indexed document's offset, so the
            // stored offset never moves backward.
            FieldIndex.a_2 newOffset = existingOffset;
            for (Iterator it = results.iterator(); it.hasNext(); ) {
                FieldIndex.a_2 potentialNextOffset = FieldIndex.a_2.d((Document) ((Map.Entry) it.next()).getValue());
                if (potentialNextOffset.compareTo(newOffset) > 0) {
                    newOffset = potentialNextOffset;
                }
            }
            SnapshotVersion readTime = newOffset.g();
            DocumentKey key = newOffset.e();
            // For example, overlays reaching batch 7 with an existing value of 4 give 7.
            largestBatchId = Math.max(largestBatchId, existingOffset.f());
            com.google.firebase.firestore.model.b_2 nextOffset = new com.google.firebase.firestore.model.b_2(readTime, key, largestBatchId);
            Logger.a(level, "IndexBackfiller", "Updating offset: %s", nextOffset);
            _self.indexManager.updateCollectionGroup(collectionGroup, nextOffset);
            // For example, 30 indexed documents leave 20 of the 50 for the next group; an empty
            // result leaves the budget as it was.
            maxDocumentsToProcess -= results.size();
            processedCollectionGroups.add(collectionGroup);
        }

        // The total indexed across all groups, e.g. 50 - 20 = 30, boxed because get returns
        // Object.
        int documentsProcessed = 50 - maxDocumentsToProcess;
        return documentsProcessed;
    }

    @Override
    public void invoke(Object p0) {
        // Kind 3 needs a PlaybackInfo target and passes its playbackState to p0; every other kind
        // needs an AnalyticsListener.Event target dispatched to p0 as an AnalyticsListener.
        switch (kind) {
            case 3:
                ((x_2.d_2) (p0)).l0(((PlaybackInfo) (target)).playbackState);
                break;

            default:
                ((AnalyticsListener.Event) (target)).dispatchTo((AnalyticsListener) (p0));
                break;
        }

    }
}
