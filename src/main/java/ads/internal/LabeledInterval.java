/*
 * Immutable named time span; the constructor also takes a label but stores only the zone as the
 * name, plus start and end.
 */
package ads.internal;

public final class LabeledInterval {

    public final String name;
    public final long startTime;
    public final long endTime;

    public LabeledInterval(
            String zone,
            String label,
            long start,
            long end) {
        this.name = zone;
        this.startTime = start;
        this.endTime = end;
    }
}
