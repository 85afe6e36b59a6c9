// Stand-in for the ads plugin's event emitter (renamed plugin.EventEmitter): hands each event to
// the sink it was made with.
package plugin;

import java.util.function.BiConsumer;

public class EventEmitter {
    private final BiConsumer<String, Object> sink;

    public EventEmitter(BiConsumer<String, Object> sink) {
        this.sink = sink;
    }

    public void emit(String eventName, Object data) {
        sink.accept(eventName, data);
    }
}
