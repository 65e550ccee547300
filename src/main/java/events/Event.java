/*
 * Pairs a payload with its Class token; the constructor rejects a null type or payload through
 * Preconditions.checkNotNull, and neither field changes afterwards.
 */
package events;

import com.google.firebase.components.Preconditions;

public class Event<T> {

    private final Class<T> type;
    private final T payload;

    public Event(Class<T> type, T payload) {
        this.type = Preconditions.checkNotNull(type);
        this.payload = Preconditions.checkNotNull(payload);
    }

    public T getPayload() {
        return payload;
    }

    public Class<T> getType() {
        return type;
    }

    @Override
    public String toString() {
        return String.format("Event{type: %s, payload: %s}", type, payload);
    }
}
