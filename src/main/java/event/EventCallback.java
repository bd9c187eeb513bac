/*
 * Declares a single method that receives an Event of the given payload type.
 */
package event;

public interface EventCallback<T> {
  void onEvent(Event<T> event);
}
