/*
 * Turns a cursor of stored event rows into StoredEvent objects and appends them to a
 * caller-supplied list. apply always returns null, so the list is the only output. Columns are
 * read by position: 0 the id, 1 the transport name, 2 and 3 the two timestamps, 4 the encoding
 * name, 5 the inline bytes, 6 an optional code, and 7 the inline flag. When the flag is zero, the
 * payload is loaded with a separate query against event_payloads through the store's database. The
 * same three fields are reused by invoke, which passes them as an event time, a track group array
 * and a selection array to onTracksChanged.
 */
package app.data.mapping;

import android.database.Cursor;

import analytics.PlaybackListener;
import events.EventContext;
import events.EventPayload;
import events.LoggedEvent;
import events.LoggedEventValue;
import selection.SelectionArray;
import source.MediaTrackGroupArray;
import transport.Encoding;
import util.ListenerList;

import java.util.List;
import java.util.Objects;

public final class EventLoader implements EventStore.Function, ListenerList.Event {
    /**
     * The field names do not fix the types: apply casts the fields to a store, a list and a
     * context, while invoke casts them to an event time, a track group array and a selection
     * array.
     */
    public final Object eventList;
    public final Object transportRef;
    public final Object database;

    public EventLoader(final Object database, final Object eventList, final Object transportRef) {
        this.database = database;
        this.eventList = eventList;
        this.transportRef = transportRef;
    }

    @Override
    public Object apply(final Object o) {
        EventStore db = (EventStore) this.database;
        List events = (List) this.eventList;
        EventContext transport = (EventContext) this.transportRef;
        Cursor cursor = (Cursor) o;
        // A null store fails here, before any row is read or added.
        Objects.requireNonNull(db);
        // Rows are appended in cursor order, and an empty cursor leaves the list unchanged.
        while (cursor.moveToNext()) {
            final long eventId = cursor.getLong(0);
            // the payload is either stored inline or in the event_payloads table
            final boolean inlinePayload = cursor.getInt(7) != 0;
            final LoggedEvent.Builder builder = LoggedEvent.builder();
            builder.setTransportName(cursor.getString(1));
            builder.setEventMillis(cursor.getLong(2));
            builder.setUptimeMillis(cursor.getLong(3));
            if (inlinePayload) {
                final String string = cursor.getString(4);
                // A null encoding column falls back to EventStore.DEFAULT_ENCODING in both
                // branches.
                builder.setPayload(new EventPayload((string == null) ? EventStore.DEFAULT_ENCODING : new Encoding(string), cursor.getBlob(5)));
            } else {
                final String string2 = cursor.getString(4);
                // Fetches the bytes column for this event id in sequence_num order, and
                // tryWithCursor maps that cursor to the byte array through
                // PanelContentBinding.payloadMapper.
                final EventPayload transformer = new EventPayload((string2 == null) ? EventStore.DEFAULT_ENCODING : new Encoding(string2), (byte[]) EventStore.tryWithCursor(db.getDb().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(eventId)}, (String) null, (String) null, "sequence_num"), PanelContentBinding.payloadMapper));
                builder.setPayload(transformer);
            }
            // The code is set only when column 6 holds a value, so a NULL column leaves it unset
            // rather than storing 0.
            if (!cursor.isNull(6)) {
                final Integer code = cursor.getInt(6);
                ((LoggedEventValue.Builder) builder).code = code;
            }
            final LoggedEvent event = builder.build();
            events.add(new StoredEvent(eventId, transport, event));
        }
        return null;
    }

    @Override
    public void invoke(final Object o) {
        ((PlaybackListener) o).onTracksChanged(((PlaybackListener.EventTime) this.database), (MediaTrackGroupArray) this.eventList, (SelectionArray) this.transportRef);
    }
}
