/*
 * Wraps an int set at construction and read through getValue.
 */
package app.game.api;

public class IntHolder {
  int value = 0;

  public IntHolder(int v) {
    value=v;
  }

  public int getValue() {
    return value;
  }
}
