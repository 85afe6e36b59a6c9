// Stand-in for a media library's event consumer.
package events;

public interface EventSink {
    void accept(Object event);
}
