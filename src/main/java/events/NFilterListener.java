package events;

/** A listener that an {@link EventBus} delivers events of type T to. */
public interface NFilterListener<T> {
}
