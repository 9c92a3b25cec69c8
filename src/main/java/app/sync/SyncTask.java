/*
 * Runs one deferred action selected by kind, with payload and extra carrying its inputs. Kind 1
 * records a query listener in a per-query listener table. For the first listener of a query only,
 * it also makes the sync engine reuse or allocate a target, build the initial view from locally
 * stored documents, register that view under the target id, and publish its first snapshot. Any
 * kind other than 0 and 1 resets a gRPC channel once a connectivity timer elapses and then
 * schedules a follow-up task on the channel.
 */
package app.sync;

import com.google.firebase.database.collection.b_2;
import com.google.firebase.database.collection.c_2;
import com.google.firebase.firestore.core.Query;
import com.google.firebase.firestore.core.ViewSnapshot;
import com.google.firebase.firestore.core.f_2;
import com.google.firebase.firestore.core.g;
import com.google.firebase.firestore.core.n_2;
import com.google.firebase.firestore.core.p_2;
import com.google.firebase.firestore.core.q;
import com.google.firebase.firestore.util.Logger;
import com.google.protobuf.ByteString;

import ea.i0_2;
import ea.j_2;

import app.media.e;

import ff.s_2;

import ia.m_2;
import ia.r_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import z.t_2;

/**
 * Runnable that performs one of several deferred actions, selected by {@code kind}.
 */
public final class SyncTask implements Runnable {
    /**
     * kind 1 expects a g payload and an n_2 extra. The default case expects an m_2 payload and an
     * s_2 extra.
     */
    public final int kind;
    public final Object payload;
    public final Object extra;

    public SyncTask(Object payload, Object extra, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                a4.a_2.g(this.payload);
                throw null;
            case 1:
                g state = (g) this.payload;
                n_2 listener = (n_2) this.extra;
                f_2 views = state.h;
                Objects.requireNonNull(views);
                Query query = listener.a;
                f_2.b_2 listenerInfo = views.b.get(query);
                // Only a query with no entry yet in views.b counts as new. Each later listener of
                // the same query shares that entry and skips the target setup below.
                boolean firstListener = listenerInfo == null;
                if (firstListener) {
                    listenerInfo = new f_2.b_2();
                    views.b.put(query, listenerInfo);
                }
                listenerInfo.a.add(listener);
                // Checks that listener.a(views.d) returns false for a listener that has just been
                // added, failing with the given message otherwise.
                e.m(!listener.a(views.d), "onOnlineStateChanged() shouldn't raise an event for brand-new listeners.");
                ViewSnapshot viewSnapshot = listenerInfo.b;
                // If an earlier listener already produced a snapshot for this query, it is offered
                // to the new listener straight away. views.b() is called only when listener.b
                // accepts it.
                if (viewSnapshot != null && listener.b(viewSnapshot)) {
                    views.b();
                }
                if (firstListener) {
                    p_2 syncEngine = views.a;
                    syncEngine.g("listen");
                    e.m(!syncEngine.c.containsKey(query), "We already listen to query: %s", query);
                    com.google.firebase.firestore.local.a_2 localStore = syncEngine.a;
                    q queryTarget = query.j();
                    // Cached target data means the same target was listened to before, so its id
                    // is reused.
                    i0_2 cachedTargetData = localStore.j.b(queryTarget);
                    int targetId;
                    if (cachedTargetData != null) {
                        // This target has been listened to previously, so reuse the previous targetId.
                        targetId = cachedTargetData.b;
                    } else {
                        // Allocate a new target.
                        com.google.firebase.firestore.local.a_2.b_2 holder = new com.google.firebase.firestore.local.a_2.b_2(null);
                        localStore.a.R1("Allocate target", new j_2(localStore, holder, queryTarget));
                        targetId = holder.b;
                        cachedTargetData = holder.a;
                    }
                    // The maps k (id to data) and l (target to id) are filled only for an id not
                    // already present, so a reused target keeps its existing entries.
                    if (localStore.k.get(targetId) == null) {
                        localStore.k.put(targetId, cachedTargetData);
                        localStore.l.put(queryTarget, targetId);
                    }
                    syncEngine.b.d(cachedTargetData);

                    int targetId2 = cachedTargetData.b;
                    c6.e s = syncEngine.a.a(query, true);
                    r_2 status = null;
                    // When another query already maps to targetId2, status is built with current
                    // set to whether that query's view is SYNCED. Otherwise status stays null.
                    if (syncEngine.d.get(targetId2) != null) {
                        Query q = syncEngine.d.get(targetId2).get(0);
                        ca.j_2 queryView = syncEngine.c.get(q);
                        boolean current = queryView.c.b == ViewSnapshot.SyncState.SYNCED;
                        status = new r_2(ByteString.w, current, fa.f_2.x, fa.f_2.x, fa.f_2.x);
                    }
                    com.google.firebase.firestore.core.r_2 newView = new com.google.firebase.firestore.core.r_2(query, (c_2) s.y);
                    e6.e viewDocChanges = newView.a(newView.c((b_2) s.x), status);
                    syncEngine.o((List) viewDocChanges.y, targetId2);
                    ca.j_2 queryView2 = new ca.j_2(query, targetId2, newView);
                    syncEngine.c.put(query, queryView2);
                    // d maps each target id to every query sharing it. A new list starts with
                    // capacity 1 because most targets serve a single query.
                    if (!syncEngine.d.containsKey(targetId2)) {
                        syncEngine.d.put(targetId2, new ArrayList<>(1));
                    }
                    syncEngine.d.get(targetId2).add(query);
                    ViewSnapshot viewSnapshot2 = (ViewSnapshot) viewDocChanges.x;
                    ((f_2) syncEngine.n).a(Collections.singletonList(viewSnapshot2));
                    // Stores the target id on the listener entry so that later steps can find the
                    // target for this query.
                    listenerInfo.c = cachedTargetData.b;
                }
                break;
            default:
                m_2 channel = (m_2) this.payload;
                s_2 attempt = (s_2) this.extra;
                Objects.requireNonNull(channel);
                Logger.a(Logger.Level.DEBUG, "GrpcCallProvider", "connectivityAttemptTimer elapsed. Resetting the channel.", new Object[0]);
                // Calls channel.a() before scheduling the t_2 follow-up, so the follow-up runs
                // against the reset channel.
                channel.a();
                channel.b.c(new t_2(channel, attempt, 6));
                break;
        }
    }
}
