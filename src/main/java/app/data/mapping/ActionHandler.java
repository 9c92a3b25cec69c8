/*
 * Serves as one callback object for several unrelated interfaces, picking its behaviour by casting
 * the stored owner to whatever type the called method needs. Depending on the method, the owner is
 * a subtitle format used to choose an extractor, an EventStore whose log tables are reset, a
 * PreferenceFragment to navigate from, or a playback event time passed to listeners. For a
 * deferred component that has become ready, the owner is instead a crash-component holder or a
 * credentials provider. Only onDeferredReady reads the tag. An instance must be built with an
 * owner that matches the interface it is later called through, or the cast throws
 * ClassCastException.
 */
package app.data.mapping;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import androidx.preference.Preference;

import com.dalsarel.anplayer.R;
import com.dalsarel.anplayer.fragment.preference.PreferenceFragment;

import analytics.PlaybackListener;
import auth.CredentialsProvider;
import auth.UserInfo;
import authapi.TokenSource;
import crash.NativeComponent;
import crash.NativeComponentHolder;
import deferred.Deferred;
import deferred.ValueProvider;
import dispatch.EventDispatcher;
import extractor.ExtractorFactory;
import extractor.StreamExtractor;
import listeners.ValueListener;
import navigation.NavLookup;
import text.DefaultSubtitleDecoders;
import text.SubtitleDecoders;
import text.SubtitleTrackExtractor;
import util.ListenerList;

import java.util.Map;
import java.util.Objects;

public final class ActionHandler implements EventStore.Function, ListenerList.Event,
    ExtractorFactory, EventDispatcher.Listener, Deferred.ReadyHandler, Preference.OnPreferenceClickListener {

    public final int tag;

    public final Object owner;

    /**
     * Stores the owner without any check; its type is only checked by the cast in whichever method
     * runs.
     */
    public ActionHandler(final Object owner, final int tag) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public StreamExtractor[] createExtractors(Uri uri, Map map) {
        return this.buildExtractors();
    }

    /**
     * Returns exactly one extractor: a SubtitleTrackExtractor wrapping a decoder built for the
     * format when the default decoders support it, and otherwise the fallback extractor built from
     * the same format.
     */
    public StreamExtractor[] buildExtractors() {
        final com.google.android.exoplayer2.n_2 format = (com.google.android.exoplayer2.n_2) this.owner;
        final SubtitleDecoders decoders = (DefaultSubtitleDecoders) SubtitleDecoders.DEFAULT;
        return new StreamExtractor[]{ (decoders.supportsFormat(format) ? new SubtitleTrackExtractor(decoders.createDecoder(format), format) : new com.google.android.exoplayer2.source.d_2.b_2(format)) };
    }

    @Override
    public Object apply(final Object o) {
        final EventStore store = (EventStore) this.owner;
        final SQLiteDatabase db = (SQLiteDatabase) o;
        // A null owner fails here, before either SQL statement touches the database passed in as
        // the argument.
        Objects.requireNonNull(store);
        // Clears every row of log_event_dropped and then stamps last_metrics_upload_ms with the
        // store clock's current time; the result is always null.
        db.compileStatement("DELETE FROM log_event_dropped").execute();
        db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute();
        return null;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        final PreferenceFragment fragment = (PreferenceFragment) this.owner;
        final int default_INDEX = PreferenceFragment.DEFAULT_INDEX;
        // Returning true tells the preference framework that the click was handled.
        NavLookup.findNavController(fragment).navigate(R.id.an_action_preferencefragment_to_an_workspacefragment, null);
        return true;
    }

    @Override
    public void invoke(Object o) {
        PlaybackListener listener = (PlaybackListener) o;
        listener.onPlaybackEvent(((PlaybackListener.EventTime) this.owner));
    }

    @Override
    public void onDeferredReady(ValueProvider provider) {
        // Tag 4 hands a native crash component to its holder; every other tag treats the owner as
        // a credentials provider receiving its token source.
        switch (this.tag) {
            case 4:
                final NativeComponentHolder holder = (NativeComponentHolder) this.owner;
                Objects.requireNonNull(holder);
                // Level 3 is Log.DEBUG, so this message is written only when debug logging is
                // enabled for that tag.
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", (Throwable) null);
                }
                holder.component.set(((NativeComponent) provider.get()));
                return;
            default:
                final CredentialsProvider credentials = (CredentialsProvider) this.owner;
                // Holding the provider's lock covers the whole step: storing the source, bumping
                // the counter, notifying, and registering the token listener. The nested lock on
                // the same object is reentrant, so it cannot deadlock.
                synchronized (credentials) {
                    credentials.authProvider = (TokenSource) provider.get();
                    synchronized (credentials) {
                        // The counter is raised before the listener is called; with no listener
                        // set, only the counter changes.
                        ++credentials.tokenCounter;
                        final ValueListener<UserInfo> listener = credentials.changeListener;
                        if (listener != null) {
                            listener.onValue(credentials.getCurrentUser());
                        }
                    }
                    // The token listener is attached to the newly stored source only after
                    // listeners have been told about the change.
                    credentials.authProvider.addTokenListener(credentials.tokenListener);
                }
        }
    }
}
