// Stand-in for a media library's queued listener event (renamed common.QueuedEvent): its id and payload.
package common;

public final class QueuedEvent {
    public final int eventId;
    public final Object event;

    public QueuedEvent(int eventId, Object event) {
        this.eventId = eventId;
        this.event = event;
    }
}
