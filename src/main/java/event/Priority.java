/*
 * Lists the priority levels an event can carry; Event's factories always pick DEFAULT.
 */
package event;

public enum Priority {
  DEFAULT,
  VERY_LOW,
  HIGHEST
}
