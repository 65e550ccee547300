package events;

import java.util.concurrent.Executor;

/**
 * A transport channel for {@link Event} messages.
 */
public interface EventBus {

    /**
     * Register a listener for the specified event type on the specified executor.
     *
     * @param eventClass class of event to be delivered
     * @param executor    executor use to deliver the event.
     * @param listener    the listener to be notified when the event occurs
     */
    <T> void subscribe(Class<T> eventClass, Executor executor, NFilterListener<? super T> listener);

    /**
     * Register a listener for the specified event type on the default executor configured by the
     * {@link EventBus} implementation.
     *
     * @param eventClass class of event to be delivered
     * @param listener    the listener to be notified when the event occurs
     */
    <T> void subscribeDefault(Class<T> eventClass, NFilterListener<? super T> listener);

    /**
     * Unregister a listener, ending delivery of the specified event to that listener.
     *
     * @param eventClass class of event
     * @param listener    listener that should no longer receive the event
     */
    <T> void unsubscribe(Class<T> eventClass, NFilterListener<? super T> listener);
}
