/*
 * Stateless comparator over c_3 values, shared through INSTANCE; any other argument type throws
 * ClassCastException.
 */
package app.listeners;

import java.util.Comparator;

// Orders by b descending, then by c, then by d.
public final class TrackComparator implements Comparator {
    public static final TrackComparator INSTANCE = new TrackComparator();

    @Override
    public final int compare(Object a, Object b) {
        com.google.android.exoplayer2.ui.c_2.c_3 aTrackInfo = (com.google.android.exoplayer2.ui.c_2.c_3) a;
        com.google.android.exoplayer2.ui.c_2.c_3 bTrackInfo = (com.google.android.exoplayer2.ui.c_2.c_3) b;
        // The arguments are swapped for descending order: a b of 5 against 3 gives a negative
        // result, so the 5 sorts first. Integer.compare cannot overflow as subtraction could.
        int result = Integer.compare(bTrackInfo.b, aTrackInfo.b);
        if (result == 0) {
            result = aTrackInfo.c.compareTo(bTrackInfo.c);
            if (result == 0) {
                result = aTrackInfo.d.compareTo(bTrackInfo.d);
            }
        }
        return result;
    }
}
