/*
 * Wraps a period uid; it defines no equals, so two instances compare by identity.
 */
package source;

/** Names a media period by the uid of the timeline period it plays. */
public final class PeriodId {
    public final Object periodUid;

    public PeriodId(Object periodUid) {
        this.periodUid = periodUid;
    }
}
